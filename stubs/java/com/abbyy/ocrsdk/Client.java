/*
 * Stand-in for ABBYY's cloud OCR client (com.abbyy.ocrsdk.Client), written from the app's calls
 * only (not the vendor's code). Instead of uploading, it hands the image file to Debian's
 * tesseract (`tesseract <image> stdout -l <lang>`) in the language the settings name, falling back
 * to English when that language's traineddata is not installed; the job completes within
 * processImage and downloadResult writes its text to a file. applicationId and password are kept
 * but not needed.
 */
package com.abbyy.ocrsdk;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Client {

    public String applicationId;
    public String password;

    /** Jobs by id. */
    private static final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

    /** Tesseract's codes for the language names that eu.dalmelor.lyngo.model.Language gives. */
    private static final Map<String, String> codes = new HashMap<String, String>();
    static {
        final String[] pairs = { "English", "eng", "French", "fra", "Italian", "ita", "German", "deu",
                "Spanish", "spa", "Japanese", "jpn", "ChineseTaiwan", "chi_tra", "ChinesePRC", "chi_sim",
                "Dutch", "nld", "Korean", "kor", "Swedish", "swe", "Norwegian", "nor", "Danish", "dan",
                "Polish", "pol", "PortugueseStandard", "por", "PortugueseBrazilian", "por", "Russian", "rus",
                "Slovak", "slk", "Greek", "ell", "Thai", "tha", "Turkish", "tur", "Arabic", "ara",
                "Catalan", "cat", "Indonesian", "ind" };
        for (int i = 0; i < pairs.length; i += 2) {
            codes.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Recognises the image file; the returned job is Completed, or ProcessingFailed. */
    public Task processImage(String filePath, ProcessingSettings settings) throws IOException, InterruptedException {
        String lang = codes.get(settings.getLanguage());
        if (lang == null || !Arrays.asList(run("tesseract", "--list-langs").split("\\s+")).contains(lang)) {
            lang = "eng";
        }
        final Task task = new Task();
        task.Id = UUID.randomUUID().toString();
        tasks.put(task.Id, task);
        final Process process = new ProcessBuilder("tesseract", filePath, "stdout", "-l", lang)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        final String text = read(process.getInputStream());
        if (process.waitFor() == 0) {
            task.text = text;
            task.Status = Task.TaskStatus.Completed;
        } else {
            task.Status = Task.TaskStatus.ProcessingFailed;
        }
        return task;
    }

    public Task getTaskStatus(String taskId) {
        return tasks.get(taskId);
    }

    /** Writes the text of a Completed job to the file, as UTF-8. */
    public void downloadResult(Task task, String outputFile) throws IOException {
        final OutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(tasks.get(task.Id).text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private static String run(String... command) throws IOException, InterruptedException {
        final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final String output = read(process.getInputStream());
        process.waitFor();
        return output;
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
