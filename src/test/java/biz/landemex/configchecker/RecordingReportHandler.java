/*
 * Records each reporting event it receives as a short string, such as "failure " plus the message
 * id, in the static EVENTS list, in the order of the calls. Tests read the list to check which
 * events arrived and in which order. Nothing here clears the list, so entries from earlier runs
 * stay in it unless the caller empties it.
 */
package biz.landemex.configchecker;

import biz.landemex.configchecker.spi.ACommandExecutionData;
import biz.landemex.configchecker.spi.AReportHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A report handler named with -rt: it writes no report and records the events it receives.
 */
public class RecordingReportHandler extends AReportHandler {

	/**
	 * The list is static so that tests can read it without holding the handler instance that the
	 * program creates.
	 */
	static final List<String> EVENTS = new ArrayList<String>();

	public String getVendor() {
		return "test";
	}

	public String getVersion() {
		return "1";
	}

	@Override
	public void reportDataSourceAdapterStart(ACommandExecutionData commandData) {
		EVENTS.add("start " + commandData.getInstructionName());
	}

	@Override
	public void reportDataSourceAdapterEnd(ACommandExecutionData commandData) {
		EVENTS.add("end " + commandData.getInstructionName());
	}

	@Override
	public void reportAssertion(String msgId, String msg, ACommandExecutionData commandData, Object[] params) {
		EVENTS.add("assertion " + msgId);
	}

	@Override
	public void reportAssertionFailure(String msgId, String msg, ACommandExecutionData commandData, Object[] params) {
		EVENTS.add("failure " + msgId);
	}

	@Override
	public void finishReporting() {
		EVENTS.add("finish");
	}
}
