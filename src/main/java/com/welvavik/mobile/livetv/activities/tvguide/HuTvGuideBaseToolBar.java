/*
 * A LinearLayout that inflates its toolbar layout into itself from each constructor, so its
 * children exist whether it is created in code or from XML.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavik.mobile.livetv.R;

public class HuTvGuideBaseToolBar extends LinearLayout implements View.OnClickListener {

    private LayoutInflater mInflater;
    
    public HuTvGuideBaseToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HuTvGuideBaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HuTvGuideBaseToolBar(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Passing this as root attaches the layout's views as children of the toolbar.
     */
    void init(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.mobileapp_tvguide_toolbar, this);
        
    }
    
    @Override
    public void onClick(View view) {
        view.getId();
    }

}
