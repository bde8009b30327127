/*
 * Checks that when the portal refuses a whole-series recording, the detail screen lets the same
 * button try again.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import android.widget.Button;

import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class RefusedReservationTest {

	@Test
	public void aRefusedSeriesRecordingLeavesTheProgrammeUnreservedForTheNextTry() {
		SetTopBox.Event next = HuTvGuideActivityTest.nextProgramme();
		HuTvGuideProgrammeDetailActivity detail = HuTvGuideActivityTest.openDetail(next);
		Button recordWhole = (Button) detail.findViewById(R.id.tvguide_programmedetail_btn_recordWhole);
		String whole = detail.getString(R.string.str_record_whole_series_id);
		LiveTvRun.idleUntil("the details", () -> whole.equals(recordWhole.getText().toString()));

		// reserved on another phone since the app read the list: the portal refuses
		Portal.portal().reservations.add(new Portal.Reservation(99, next, 2, 1));
		// Adding reservation 99 (type 2, repeat 1) for this event straight into Portal's list
		// before the click is what makes the insert fail.
		recordWhole.performClick();
		// mCircleTypeProgress going back to null marks the end of the refused request's handling.
		LiveTvRun.idleUntil("the refusal", () -> ReflectionHelpers.getField(detail, "mCircleTypeProgress") == null);

		recordWhole.performClick();
		// Two /api/ReservationInsert calls show that the second click was sent as a new
		// reservation.
		LiveTvRun.idleUntil("the second try", () -> Collections.frequency(Portal.portal().calls, "/api/ReservationInsert") == 2);
	}
}
