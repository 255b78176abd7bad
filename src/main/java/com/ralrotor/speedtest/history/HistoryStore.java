/*
 * Keeps a list of speed results in one app-private file using Java object serialization, with the
 * newest result first. addResult loads the stored list, puts the new result in front and writes
 * the whole list back. loadHistory reads the file and casts it to a list. The static read and
 * write helpers lock on the class, so calls through them never overlap.
 */
package com.ralrotor.speedtest.history;

import android.content.Context;
import android.os.Environment;

import com.ralrotor.speedtest.SpeedApplication;
import com.ralrotor.speedtest.mvp.model.SpeedResult;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HistoryStore {

    private static HistoryStore instance;
    private static String historyKey = "history_key";

    /**
     * Lazily creates the single shared store; synchronized so two threads cannot each create one.
     */
    public static synchronized HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }


    /**
     * 从文件里读取对象
     */
    public static synchronized Object readFile(Context context, String fileName) throws IOException, ClassNotFoundException {

        // Returns null without touching the file unless external storage reports mounted; the file
        // itself is opened from context.getFilesDir().
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File file = new File(context.getFilesDir(), fileName);
        FileInputStream fis = new FileInputStream(file);
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(fis);

            return is.readObject();
        } finally {
            // Both streams are closed here; if building the ObjectInputStream throws, is is still
            // null and only fis needs closing.
            closeQuietly(fis);
            closeQuietly(is);
        }
    }

    /**
     * 写对象到文件
     */
    public static synchronized void writeFile(Context context, String fileName, Object object) throws IOException {


        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        File file = new File(context.getFilesDir(), fileName);
        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(fos);

            os.writeObject(object);
            os.flush();
        } finally {
            closeQuietly(fos);
            closeQuietly(os);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void addResult(SpeedResult result) {
        // Null results and results that report finished are ignored, so only unfinished ones are
        // stored.
        if (result == null || result.isFinished()) return;

        List<SpeedResult> history = loadHistory();
        List<SpeedResult> allHistory = new ArrayList<>();
        allHistory.add(result);
        // history is null when no file exists yet or it could not be read, which leaves a list
        // holding only the new result; that list then replaces the file.
        if (history != null) {
            allHistory.addAll(history);
        }
        try {
            writeFile(SpeedApplication.getContext(), historyKey, allHistory);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<SpeedResult> loadHistory() {
        try {
            // Any failure, including a missing file or a class mismatch, is logged and becomes a
            // null return rather than an empty list.
            Object o = readFile(SpeedApplication.getContext(), historyKey);
            if (o != null) {
                return (List<SpeedResult>) o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
