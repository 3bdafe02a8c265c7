/*
 * Stand-in for ABBYY's cloud OCR client settings (com.abbyy.ocrsdk.ProcessingSettings), written
 * from the app's calls only (not the vendor's code): the recognition language, by its English
 * name ("English", "Spanish", ...), and the output format, for the stand-in Client.
 */
package com.abbyy.ocrsdk;

public class ProcessingSettings {

    /** Result formats; the stand-in writes plain text. */
    public enum OutputFormat {
        txt
    }

    private OutputFormat outputFormat = OutputFormat.txt;
    private String language = "English";

    public void setOutputFormat(OutputFormat format) {
        outputFormat = format;
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    /** @param language English name of the language, as eu.dalmelor.lyngo.model.Language names it */
    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
