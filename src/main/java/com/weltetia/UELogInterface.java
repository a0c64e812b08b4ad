/*
 * Declares a contract for buffering UE log text, uploading it, and tracking the upload through
 * three status constants.
 */
package com.weltetia;

public interface UELogInterface {
	public static final int UE_LOG_LOCAL = 0;
    public static final int UE_LOG_UPLOADING = 1;
    public static final int UE_LOG_UPLOADED = 2;
    
    public void appendUELog(String log);
    public void sendUELog();
    public void setUELogStatus(int status);
    public int getUELogStatus();
    public void removeSentUELog();
    public void removeCurrentUELog();
}
