/*
 * Writes the rows of a database Cursor to a timestamped CSV file in an app-named directory on
 * external storage. The constructor prepares the file and the CsvWriter. exportCursor then writes
 * a quoted header of column names, one quoted line per row, and closes the stream, so each
 * exporter serves one export. When storage is not writable, or the directory or file cannot be
 * opened, writer stays null and exportCursor writes nothing.
 */
package com.raltatia.datacollection.settings;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.liveroutefinder.number.tracker.and.compass.R;
import com.raltatia.datacollection.measurements.device.LocationValues;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

public class CsvExporter {

    private final Context context;
    private final String fileNamePrefix;
    /**
     * Null unless the constructor opened the file; exportCursor checks it before writing.
     */
    private CsvWriter writer;
    private File file;

    public CsvExporter(Context context, String fileNamePrefix) {
        this.context = context;
        this.fileNamePrefix = fileNamePrefix;
        if (Environment.getExternalStorageDirectory().canWrite()) {
            File appDir = new File(Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_directory_name) + "/");
            if (!appDir.exists() && !appDir.mkdir()) {
                // failed to create the directory, do nothing.
                return;
            }
            // Spaces become underscores and colons are dropped so the locale date-time text forms
            // a usable file name.
            String fileName = (this.fileNamePrefix + "_" + DateFormat.getDateTimeInstance().format(new Date()) + ".csv")
                    .replaceAll(" ", "_")
                    .replaceAll(":", "");
            file = new File(appDir, fileName);
            try {
                file.createNewFile();
            } catch (IOException ignored) {
            }
            try {
                FileOutputStream f = new FileOutputStream(file);
                @SuppressWarnings("resource")
                BufferedOutputStream bos = new BufferedOutputStream(f);
                writer = new CsvWriter(bos);
            } catch (FileNotFoundException ignored) {
            }
        }
    }

    public final void exportCursor(Cursor cursor) throws IOException {
        String field;
        int columnCount = cursor.getColumnCount();
        Cursor myCur = null;
        // Returns before writing anything when no writer was created.
        if (writer == null) {
            return;
        }

        for (int i = 0; i < columnCount; i++) {
            field = cursor.getColumnName(i);
            boolean last = (i == columnCount - 1);
            writer.writeField(field, last);
        }
        writer.newLine();
        myCur = cursor;
        // Position starts at the first row, and each moveToNext advances it until it equals
        // getCount, which ends the loop.
        myCur.moveToFirst();
        int rowCount = myCur.getCount();
        while (myCur.getPosition() < rowCount) {
            for (int i = 0; i < columnCount; i++) {
                // Latitude and longitude columns are read with getDouble so their text keeps
                // double precision.
                if (myCur.getColumnName(i).equals(LocationValues.LocationField.LATITUDE.name()) || myCur.getColumnName(i).equals(LocationValues.LocationField.LONGITUDE.name())) {
                    field = myCur.getDouble(i) + "";
                } else {
                    // Cursor.getType exists only from API 11, so on API 10 and below every other
                    // column is read as a string; from API 11 float columns go through getFloat
                    // and print at float precision.
                    if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) || (myCur.getType(i) != Cursor.FIELD_TYPE_FLOAT)) {
                        field = myCur.getString(i);
                    } else {
                        final float val = myCur.getFloat(i);
                        field = val + "";
                    }
                }
                boolean last = i == columnCount - 1;
                writer.writeField(field, last);
            }
            writer.newLine();
            myCur.moveToNext();
        }
        // Closing flushes the stream and frees its file.
        writer.out.close();
    }

    class CsvWriter {
        /**
         * The writer owns this stream; exportCursor closes it directly once all rows are written.
         */
        final BufferedOutputStream out;

        public CsvWriter(BufferedOutputStream out) {
            this.out = out;
        }

        public final void newLine() throws IOException {
            // Each row ends with a bare line feed.
            out.write(("\n").getBytes());
        }

        public final void writeField(String text, boolean lastField) {
            try {
                // A null field is written as the text "null" in quotes.
                // A quote inside the text is doubled, as CSV escapes it.
                text = "\"" + String.valueOf(text).replace("\"", "\"\"") + "\"" + (lastField ? "" : ",");
                out.write(text.getBytes());
            } catch (Exception ignored) {
            }
        }
    }

}
