/*
 * Decodes a fixed set of channel logo bitmaps from app resources and keeps two logos per service
 * triple: one for normal display and one for selected display. The caller creates the object,
 * calls load with a Context, then looks logos up by HuServiceTripleId. Before load runs, every
 * lookup returns null and isContain returns false. The two static tables are parallel: row i of
 * the triple table owns resource entries 2i and 2i+1. Both pools are only written together in
 * load, so they hold the same keys.
 */
package com.welvavik.mobile.livetv.data.channellogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavik.hlib.dvbsi.HuServiceTripleId;
import com.welvavik.mobile.livetv.R;

import java.util.Hashtable;

public class HuChannelLogo {
    private static final String TAG = "HuThumbnailManager";
    /**
     * Hashtable rejects null keys and values, so passing a null triple to a getter or to isContain
     * throws NullPointerException.
     */
    private final Hashtable<HuServiceTripleId, Bitmap> mNormalLogoPool = new Hashtable<HuServiceTripleId, Bitmap>();
    private final Hashtable<HuServiceTripleId, Bitmap> mSelectedLogoPool = new Hashtable<HuServiceTripleId, Bitmap>();
    
    /**
     * This array must hold exactly twice as many entries as the triple table has rows (20 for 10),
     * because load indexes it with i*2+1. A shorter array makes load throw
     * ArrayIndexOutOfBoundsException partway through.
     */
    private static int[] mLogoRscIds = {    R.drawable.ltapp_tv_channel_das_n,
                                            R.drawable.ltapp_tv_channel_das_s,
                                            R.drawable.ltapp_tv_channel_2df_n,
                                            R.drawable.ltapp_tv_channel_2df_s,
                                            R.drawable.ltapp_tv_channel_rtl00_n,
                                            R.drawable.ltapp_tv_channel_rtl00_s,
                                            R.drawable.ltapp_tv_channel_sat_n,
                                            R.drawable.ltapp_tv_channel_sat_s,
                                            R.drawable.ltapp_tv_channel_vox_n,
                                            R.drawable.ltapp_tv_channel_vox_s,
                                            R.drawable.ltapp_tv_channel_pro_n,
                                            R.drawable.ltapp_tv_channel_pro_s,
                                            R.drawable.ltapp_tv_channel_kaoeleins_n,
                                            R.drawable.ltapp_tv_channel_kaoeleins_s,
                                            R.drawable.ltapp_tv_channel_arte_n,
                                            R.drawable.ltapp_tv_channel_arte_s,
                                            R.drawable.ltapp_tv_channel_rtl01_n,
                                            R.drawable.ltapp_tv_channel_rtl01_s,
                                            R.drawable.ltapp_tv_channel_3sat_n,
                                            R.drawable.ltapp_tv_channel_3sat_s,
                                        };
    /**
     * The three values of each row are passed in order to the HuServiceTripleId constructor. Row
     * 3, for example, pairs with resource entries 6 and 7.
     */
    private static int[][] mTripleids = {
                                            {1, 1101, 28106},
                                            {1, 1079, 28006},
                                            {1, 1089, 12003},
                                            {1, 1107, 17500},
                                            {1, 1089, 12060},
                                            {1, 1107, 17501},
                                            {1, 1107, 17502},
                                            {1, 1011, 11120},
                                            {1, 1089, 12020},
                                            {1, 1079, 28007},
                                        };
    public HuChannelLogo() {
        
    }
    
    /**
     * The _n drawable (index i*2) goes into the normal pool and the _s drawable (index i*2+1)
     * into the selected pool. Calling load again decodes every logo anew and replaces each entry.
     */
    public void load(Context context) {
        for (int i=0; i<mTripleids.length; ++i) {
            HuServiceTripleId triple = new HuServiceTripleId(
                                                mTripleids[i][0], 
                                                mTripleids[i][1], 
                                                mTripleids[i][2]);
            // BitmapFactory.decodeResource returns null when a resource cannot be decoded.
            // Hashtable.put then throws NullPointerException, which ends the loop with the earlier
            // rows already stored.
            Bitmap normal = BitmapFactory.decodeResource(context.getResources(),
                                                    mLogoRscIds[i*2]);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                    mLogoRscIds[i*2+1]);
            this.addNormalLogo(triple, normal);
            this.addSelectedLogo(triple, bitmap);
        }
    }
    
    /**
     * Only the normal pool is checked. Because load writes both pools for every row, a key found
     * here also has a selected logo.
     */
    public boolean isContain(HuServiceTripleId trip) {
        return this.mNormalLogoPool.containsKey(trip);
    }
    
    private void addNormalLogo(HuServiceTripleId trip, Bitmap bmp) {
        this.mNormalLogoPool.put(trip, bmp);
    }
    
    private void addSelectedLogo(HuServiceTripleId trip, Bitmap bmp) {
        this.mSelectedLogoPool.put(trip, bmp);
    }
    
    public Bitmap getNormalLogo(HuServiceTripleId triple) {
        return this.mNormalLogoPool.get(triple);
    }
    
    public Bitmap getSelectedLogo(HuServiceTripleId triple) {
        return this.mSelectedLogoPool.get(triple);
    }
}
