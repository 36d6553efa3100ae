package com.tordetor.instocknow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.opencsv.CSVReader;

import io.realm.Realm;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Loads barcode rows from a CSV file into Realm and reports the outcome as a local broadcast
 * "parsed-file" whose "message" extra is "success" or "failed".
 */
public class ParseCSVFile {

    private final Context context;

    public ParseCSVFile(Context context) {
        this.context = context;
    }

    /**
     * A null uri makes this read the CSV bundled as the raw resource instead.
     */
    public void parseFile(Uri csvFileUri, int location) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final InputStream inputStream;
            // Set inputStream from either the location uri or the built-in resource
            if (csvFileUri != null) {
                inputStream = this.context.getContentResolver().openInputStream(csvFileUri);
            } else {
                inputStream = context.getResources().openRawResource(R.raw.upc);
            }

            // Turn inputStream into CSVreader object
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            // The whole file is read into memory here, so the reader and stream are closed, even
            // when reading fails, before the async transaction runs.
            final List<String[]> myEntries;
            try (CSVReader reader = new CSVReader(inputStreamReader)) {
                myEntries = reader.readAll();
            }
            // Parse the CSV file into realm
            realm.executeTransactionAsync(realm1 -> {
                try {
                    Pattern pattern = Pattern.compile("^[0-9]*$");
                    for (String[] mString : myEntries) {
                        // Rows need at least four columns; shorter rows are skipped and columns
                        // past the fourth are ignored.
                        if (mString.length > 3) {
                            BarcodeObject mBarcodeObject = new BarcodeObject();
                            // Check that the UPC is actually a number
                            mString[0] = mString[0].replace("\"", "").replace(" ", "");
                            // Quotes and spaces were stripped first, so a value like "0 123"
                            // becomes 0123 and passes.
                            if (pattern.matcher(mString[0]).matches()) {
                                mBarcodeObject.setBarcode(mString[0]);
                                mString[0].equals("087692004912");
                                mBarcodeObject.setName(mString[1].trim());
                                mBarcodeObject.setCat(mString[2].trim());
                                mBarcodeObject.setDept(mString[3].trim());
                                realm1.insertOrUpdate(mBarcodeObject);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Rethrown so the transaction is cancelled and only the error callback runs.
                    throw ex;
                }
            }, () -> {
                //Send message that everything was parsed!
                sendMessage("success");
            }, error -> {
                //Send message that there was an error parsing the file
                sendMessage("failed");
            });
            inputStream.close();
        } catch (Exception ex) {
            //Send message that there was an error parsing the file
            sendMessage("failed");
        }
    }

    private void sendMessage(String result) {
        Intent intent = new Intent("parsed-file");
        intent.putExtra("message", result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
