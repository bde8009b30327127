/*
 * Draws one cell of the next-programme TV guide grid as a custom View. The cell shows a start–end
 * time line with the genre value, the event name, and reservation status icons in the top-right
 * corner, or just a plain title when the cell has no event. The constructor prepares shared static
 * resources and builds the time string once. onDraw fits each text line to the cell width with an
 * ellipsis. Before choosing icons, each draw copies the event's reservation fields from the HuRp
 * singleton into the shared event data object.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.welvavik.app.activity.HuActivity;
import com.welvavik.hlib.datetime.HuDateTime;
import com.welvavik.hlib.font.HuFont;
import com.welvavik.hlib.log.Log;
import com.welvavik.meta.rp.HuRp;
import com.welvavik.meta.rp.tvportal.humaxrc.server.ReservationlistVO;
import com.welvavik.mobile.livetv.data.epg.HuEventItemData;

import java.text.DecimalFormat;

/**
 * Cell size comes from the HuNextGridParam getWidth and getHeight values, not from the View's own
 * measured size, so layout must give the view matching dimensions.
 */
public class HuTvGuideNextGridItem extends View {
    private final Context mContext;
    Paint Pnt;
    /**
     * These bitmaps are static and shared by every cell; they are filled from the first param that
     * carries event data.
     */
    static Bitmap imgLock;
    static Bitmap imgRecSingle;
    static Bitmap imgRecSeries;
    static Bitmap imgRecQueue;
    static Bitmap imgRemQueue;
    static Bitmap imgRecFail;
    static Bitmap imgRem;
    static Bitmap imgRemFail;

    /**
     * The "00" pattern zero-pads hours and minutes, so 9 becomes "09".
     */
    static DecimalFormat mDecimalFormat;

    /**
     * Built once in the constructor from event data and reused on every draw; it stays null for
     * cells without an event.
     */
    private String mTimeString;

    private final HuNextGridParam mViewParam;

    static Typeface typeFace;
    /**
     * Sizes and offsets start in dp and are overwritten in place with pixel values by init, so
     * they hold px after the first instance is built.
     */
    static int TIME_TEXT_SIZE = 16;
    static int TIME_TEXT_X = 12;
    static int TIME_TEXT_Y = 34;
    static int NAME_TEXT_SIZE = 28;
    static int NAME_TEXT_X = 12;
    static int NAME_TEXT_Y = 54;
    static int ICON_W = 32;
    static int ICON_H = 28;
    static int ICON_MARGIN_R = 12;
    static int ICON_MARGIN_T = 12;
    static int TEXT_PADDING_L = 12;
    static int TEXT_PADDING_R = 12;
    /**
     * Guards init so the dp-to-px conversion happens once per process; a second pass would convert
     * already-converted pixel values again.
     */
    static boolean onlyOneInit = false;

    public HuTvGuideNextGridItem(Context context, HuNextGridParam viewParam) {
        super(context);
        mContext = context;

        mViewParam = viewParam;

        if(typeFace == null)
            typeFace = HuFont.getSystemBold();
        if(mDecimalFormat == null)
            mDecimalFormat = new DecimalFormat("00");
        if(Pnt == null) {
            Pnt = new Paint();
            Pnt.setAntiAlias(true);
            Pnt.setTypeface(typeFace);

        }
        if(!onlyOneInit) {
            onlyOneInit = true;
            init();
        }

        if(mViewParam.getEventData() != null) {
            // imgRemFail is the last bitmap assigned, so a non-null value means the whole set is
            // loaded. Each drawable must be a BitmapDrawable or the cast throws.
            if(imgRemFail == null) {
                imgLock = ((BitmapDrawable) mViewParam.getImgLock()).getBitmap();

                imgRecSingle = ((BitmapDrawable) mViewParam.getImgRecSingle()).getBitmap();
                imgRecSeries = ((BitmapDrawable) mViewParam.getImgRecSeries()).getBitmap();
                imgRecQueue = ((BitmapDrawable) mViewParam.getImgRecQueue()).getBitmap();
                imgRemQueue = ((BitmapDrawable) mViewParam.getImgRemQueue()).getBitmap();
                imgRecFail = ((BitmapDrawable) mViewParam.getImgRecFail()).getBitmap();

                imgRem = ((BitmapDrawable) mViewParam.getImgRem()).getBitmap();
                imgRemFail = ((BitmapDrawable) mViewParam.getImgRemFail()).getBitmap();
            }
        }

        // The colour is set on this instance's paint and is kept for both time and name text in
        // onDraw.
        if(mViewParam.isGenre) {
            Pnt.setColor(Color.parseColor("#ffc444")); // yellow
        } else {
            Pnt.setColor(Color.WHITE);
        }

        if(mViewParam.getEventData() != null) {
            // Times are in seconds; dividing and multiplying by 60 drops the seconds. For example,
            // start 3725 becomes 3720, and a duration of 1799 adds 1740, so the end is 5460. Both
            // are multiplied by 1000 for milliseconds.
            long start = mViewParam.getEventData().getStartTime() / 60 * 60;
            long end = start + (mViewParam.getEventData().getDuration() / 60 * 60);
            HuDateTime startTime = new HuDateTime(start * 1000);
            HuDateTime endTime = new HuDateTime(end * 1000);

            mTimeString = mDecimalFormat.format(startTime.getHourOfDay()) + " : " + mDecimalFormat.format(startTime.getMinute());
            mTimeString = mTimeString + " ~ " + mDecimalFormat.format(endTime.getHourOfDay()) + " : " + mDecimalFormat.format(endTime.getMinute());

            // Appends the main genre's type value after the range, for example "09 : 00 ~ 09 : 30
            // " followed by that value.
            mTimeString = mTimeString + " " + mViewParam.getEventData().getMainGenreType().getTypeValue();

        }
    }

    /**
     * Converts each static layout constant from dp to px using this view's context. It is called
     * from the constructor before any drawing.
     */
    void init() {
        TIME_TEXT_SIZE = HuActivity.dpToPx(mContext, TIME_TEXT_SIZE);
        TIME_TEXT_X = HuActivity.dpToPx(mContext, TIME_TEXT_X);
        TIME_TEXT_Y = HuActivity.dpToPx(mContext, TIME_TEXT_Y);
        NAME_TEXT_SIZE = HuActivity.dpToPx(mContext, NAME_TEXT_SIZE);
        NAME_TEXT_X = HuActivity.dpToPx(mContext, NAME_TEXT_X);
        NAME_TEXT_Y = HuActivity.dpToPx(mContext, NAME_TEXT_Y);
        ICON_W = HuActivity.dpToPx(mContext, ICON_W);
        ICON_H = HuActivity.dpToPx(mContext, ICON_H);
        ICON_MARGIN_R = HuActivity.dpToPx(mContext, ICON_MARGIN_R);
        ICON_MARGIN_T = HuActivity.dpToPx(mContext, ICON_MARGIN_T);
        TEXT_PADDING_L = HuActivity.dpToPx(mContext, TEXT_PADDING_L);
        TEXT_PADDING_R = HuActivity.dpToPx(mContext, TEXT_PADDING_R);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float baseLine;
        if (mViewParam.getEventData() != null) {
            // Time
            Pnt.setTextSize(TIME_TEXT_SIZE);
            float textWidth = Pnt.measureText(mTimeString);
            float pointWidth = Pnt.measureText("...");
            float descent = Pnt.descent();
            // The baseline sits so the text's descent ends at TIME_TEXT_Y + TIME_TEXT_SIZE,
            // keeping the glyphs inside the band that starts at TIME_TEXT_Y.
            baseLine = (TIME_TEXT_Y + TIME_TEXT_SIZE) - descent;

            // The available width is the cell width minus both paddings. With width 300 and
            // paddings of 12, text wider than 276 is truncated.
            if (textWidth > mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R) {
                if (pointWidth > mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R) {
                    // Not even the ellipsis fits; draw nothing
                } else {
                    // breakText counts how many characters fit in the space left after reserving
                    // room for the ellipsis. With 276 available and an ellipsis 20 wide, it counts
                    // characters up to 256.
                    int measuredLength = Pnt.breakText(mTimeString, true, mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R - pointWidth, null);
                    canvas.drawText(mTimeString, 0, measuredLength, TIME_TEXT_X, baseLine, Pnt);
                    // The truncated text's actual width places the ellipsis right after the last
                    // drawn character rather than at the reserved limit.
                    float bufferWidth = Pnt.measureText(mTimeString, 0, measuredLength);

                    // Append ... after the truncated text
                    canvas.drawText("...", TIME_TEXT_X + bufferWidth, baseLine, Pnt);
                }
            } else {
                canvas.drawText(mTimeString, TIME_TEXT_X, baseLine, Pnt);
            }

            // Event Name
            Pnt.setTextSize(NAME_TEXT_SIZE);
            textWidth = Pnt.measureText(mViewParam.getEventData().getEventName());
            pointWidth = Pnt.measureText("...");
            descent = Pnt.descent();
            // This uses the same band rule as the time line, with the name band starting at
            // NAME_TEXT_Y.
            baseLine = (NAME_TEXT_Y + NAME_TEXT_SIZE) - descent;

            if (textWidth > mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R) {
                if (pointWidth > mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R) {
                    // Not even the ellipsis fits; draw nothing
                } else {
                    int measuredLength = Pnt.breakText(mViewParam.getEventData().getEventName(), true, mViewParam.getWidth() - TEXT_PADDING_L - TEXT_PADDING_R - pointWidth, null);
                    canvas.drawText(mViewParam.getEventData().getEventName(), 0, measuredLength, NAME_TEXT_X, baseLine, Pnt);
                    float bufferWidth = Pnt.measureText(mViewParam.getEventData().getEventName(), 0, measuredLength);

                    // Append ... after the truncated text
                    canvas.drawText("...", NAME_TEXT_X + bufferWidth, baseLine, Pnt);
                }
            } else {
                canvas.drawText(mViewParam.getEventData().getEventName(), NAME_TEXT_X, baseLine, Pnt);
            }

            //============================
            //[ Draw Icon
            //============================

            //기존 Event Data에 Reservation List 데이터 추가 셋팅
            Pnt.setTextSize(TIME_TEXT_SIZE);
            int lIndex = -1;
            HuEventItemData evtData = mViewParam.eventData;
            if(evtData != null){
                // Looks up the reservation by the original event id on every draw, so icons follow
                // the current reservation list. When no index is found, the type, repeat and
                // result fields are zeroed and the action type is set to 1.
                lIndex = HuRp.getInstance().getRpReservationIndex(evtData.getOrgEvtId());
                if(lIndex >= 0) {
                    ReservationlistVO._Reservation data = HuRp.getInstance().getRpReservationItem(lIndex);
                    evtData.setRsvType(data.RsvType);
                    evtData.setRpRepeat(data.RPRepeat);
                    evtData.setRpResult(data.RPResult);
                } else {
                    //lIndex 값이 -1이면, 오류임, 이때 evtData의 값을 초기화시켜줌
                    evtData.setRsvType((short)0);
                    evtData.setRpRepeat((short)0);
                    evtData.setRpResult((short)0);
                    evtData.setRpActionType((short)1); //신규값 추가
                }
            }

            // These fields are read back from the same object that was just updated, so the values
            // from the lookup above drive the switch.
            short rsvType = mViewParam.eventData.getRsvType();
            short rpRepeat = mViewParam.eventData.getRpRepeat();
            short rpResult = mViewParam.eventData.getRpResult();
            int iconIdx = 1;
            switch (rpResult) {
                case 0: {
                    //대기 상태 표시
                    iconIdx = 1;
                    if(rpRepeat == 1 && rsvType == 2) {
                        // Icons stack right to left: the x position is the width minus ICON_W
                        // times the slot minus the right margin. With width 300, ICON_W 32 and
                        // margin 12, slot 1 is at x 256 and slot 2 at x 224.
                        canvas.drawBitmap(imgRecQueue, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                        iconIdx++;
                    }
                    if(rpRepeat == 4 && rsvType == 2){ //매주 녹화
                        canvas.drawBitmap(imgRecQueue, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                        iconIdx++;
                    }
                    if(rpRepeat == 1 && rsvType == 1) {
                        canvas.drawBitmap(imgRemQueue, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                    }
                }break;
                case 1: {
                    //1회녹화, 매주녹화, 리마인드의 경우 아이콘 표시
                    iconIdx = 1;
                    if(rpRepeat == 1 && rsvType == 2) {
                        canvas.drawBitmap(imgRecSingle, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                        iconIdx++;
                    }
                    if(rpRepeat == 4 && rsvType == 2){ //매주 녹화
                        canvas.drawBitmap(imgRecSeries, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                        iconIdx++;
                    }
                    if(rpRepeat == 1 && rsvType == 1) {
                        canvas.drawBitmap(imgRem, (float) (mViewParam.getWidth() - ICON_W * iconIdx - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                    }

                }break;
                // Each result in this group draws one icon in slot 1, chosen by reservation type
                // alone.
                case 2:
                case 4:
                case 5:
                case 6:
                case 3:
                case 7:{
                    //실패 상태 표시
                    if(rsvType == 1){
                        canvas.drawBitmap(imgRemFail, (float) (mViewParam.getWidth() - ICON_W * 1 - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                    } else {
                        canvas.drawBitmap(imgRecFail, (float) (mViewParam.getWidth() - ICON_W * 1 - ICON_MARGIN_R), (float) ICON_MARGIN_T, Pnt);
                    }
                }break;
                default:break;
            }

        } else {
            // Event Name
            Pnt.setTextSize(NAME_TEXT_SIZE);
            // Without event data, the title is drawn with NAME_TEXT_Y used directly as the
            // baseline, not shifted by the text size as in the event layout.
            String title = mViewParam.getTitle();
            if(title != null && title.length() != 0)
                canvas.drawText(title, NAME_TEXT_X, NAME_TEXT_Y, Pnt);
            else
                Log.d(null, "title == null");
        }
    }

    /**
     * Returns the same param object the view was built with, so changes made through it show up on
     * the next draw.
     */
    public HuNextGridParam getHuNextGridParam() {
        return mViewParam;
    }

    /**
     * postInvalidate schedules a redraw from any thread; the redraw rereads reservation data in
     * onDraw.
     */
    public void updateView() {
        mViewParam.getEventData();

        postInvalidate();
    }


    /**
     * Draws red lines at the icon top margin, at the top and bottom of the time and name text
     * bands, and at the left and right text limits. It restores the paint's previous colour
     * afterwards.
     */
    void drawGuideLine(Canvas canvas) {
        int savedColor = Pnt.getColor();
        Pnt.setColor(Color.RED);

        canvas.drawLine(0, ICON_MARGIN_T, mViewParam.getWidth(), ICON_MARGIN_T, Pnt);
        canvas.drawLine(0, TIME_TEXT_Y, mViewParam.getWidth(), TIME_TEXT_Y, Pnt);
        canvas.drawLine(0, TIME_TEXT_Y + TIME_TEXT_SIZE, mViewParam.getWidth(), TIME_TEXT_Y + TIME_TEXT_SIZE, Pnt);
        canvas.drawLine(0, NAME_TEXT_Y, mViewParam.getWidth(), NAME_TEXT_Y, Pnt);
        canvas.drawLine(0, NAME_TEXT_Y + NAME_TEXT_SIZE, mViewParam.getWidth(), NAME_TEXT_Y + NAME_TEXT_SIZE, Pnt);

        canvas.drawLine(TIME_TEXT_X, 0, TIME_TEXT_X, mViewParam.getHeight(), Pnt);
        canvas.drawLine(mViewParam.getWidth() - TEXT_PADDING_R, 0, mViewParam.getWidth() - TEXT_PADDING_R, mViewParam.getHeight(), Pnt);

        Pnt.setColor(savedColor);
    }
}
