package org.eclipse.cobol.core.ui.build.properties;

/**
 * The data held by a row of the build tools table: the tool id and its place (1..n) in the
 * builder arguments.
 */
public class BuildToolData {

	private String fBuildToolId = null;
	private int fSequenceNo = 0;

	public String getBuildToolId() {
		return fBuildToolId;
	}

	public void setBuildToolId(String buildToolId) {
		fBuildToolId = buildToolId;
	}

	public int getSequenceNo() {
		return fSequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		fSequenceNo = sequenceNo;
	}
}
