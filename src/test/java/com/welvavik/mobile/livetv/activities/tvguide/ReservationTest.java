/*
 * Walks one programme's detail screen through each reservation kind against Portal: record this
 * programme, cancel it, record and cancel the whole series, then set a reminder. Each step waits
 * on the button text or on HuRp and Portal. Each step also relies on the step before it leaving
 * Portal's reservation list empty, since the checks read entry 0.
 */
package com.welvavik.mobile.livetv.activities.tvguide;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.welvavik.meta.rp.HuRp;
import com.welvavik.mobile.livetv.LiveTvRun;
import com.welvavik.mobile.livetv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.box.SetTopBox;
import standin.portal.Portal;

@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

	@Test
	public void recordingsAndRemindersAreSetAndCancelledOnThePortal() {
		SetTopBox.Event next = HuTvGuideActivityTest.nextProgramme();
		HuTvGuideProgrammeDetailActivity detail = HuTvGuideActivityTest.openDetail(next);
		Button recordThis = (Button) detail.findViewById(R.id.tvguide_programmedetail_btn_recordThis);
		Button recordWhole = (Button) detail.findViewById(R.id.tvguide_programmedetail_btn_recordWhole);
		Button reminder = (Button) detail.findViewById(R.id.tvguide_programmedetail_btn_reminder);
		String record = detail.getString(R.string.str_record_this_programme_id);
		// Clicks wait until the record text shows, the sign that the details have loaded.
		LiveTvRun.idleUntil("the details", () -> record.equals(recordThis.getText().toString()));

		recordThis.performClick();
		LiveTvRun.idleUntil("the recording", () -> !record.equals(recordThis.getText().toString()));
		assertEquals(1, Portal.portal().reservations.size());
		Portal.Reservation recording = Portal.portal().reservations.get(0);
		assertEquals(next.eventId, recording.event.eventId);
		// A single recording is expected with type 2 and repeat 1. The series step below expects
		// repeat 4, and the reminder expects type 1.
		assertEquals(2, recording.rsvType);
		assertEquals(1, recording.repeat);

		recordThis.performClick();
		// A cancel counts as done only when the button text is back and HuRp no longer holds a
		// reservation index for the event (-1).
		LiveTvRun.idleUntil("the cancel", () -> record.equals(recordThis.getText().toString())
				&& HuRp.getInstance().getRpReservationIndex(next.eventId) == -1);
		assertEquals(0, Portal.portal().reservations.size());

		recordWhole.performClick();
		// While a series recording is set, the whole-series button shows its cancel text.
		LiveTvRun.idleUntil("the series", () -> detail.getString(R.string.str_cancel_whole_series_id).equals(recordWhole.getText().toString()));
		assertEquals(4, Portal.portal().reservations.get(0).repeat);
		recordWhole.performClick();
		LiveTvRun.idleUntil("the series cancelled", () -> Portal.portal().reservations.isEmpty()
				&& HuRp.getInstance().getRpReservationIndex(next.eventId) == -1);

		reminder.performClick();
		LiveTvRun.idleUntil("the reminder", () -> !Portal.portal().reservations.isEmpty());
		assertEquals(1, Portal.portal().reservations.get(0).rsvType);
	}
}
