/*
 * Stand-in for ABBYY's cloud OCR task (com.abbyy.ocrsdk.Task), written from the app's calls only
 * (not the vendor's code): an OCR job of the stand-in Client, its id, its state and its text.
 */
package com.abbyy.ocrsdk;

public class Task {

    /** States of a job. */
    public enum TaskStatus {
        InProgress, Completed, ProcessingFailed, NotEnoughCredits
    }

    public String Id;
    public TaskStatus Status = TaskStatus.InProgress;

    /** Recognised text, once Completed. */
    String text;

    /** @return true while the job is still running */
    public boolean isTaskActive() {
        return Status == TaskStatus.InProgress;
    }
}
