/*
 * Turns data: image URLs into JPEG files in the configured download folder, and guesses file names
 * for downloads. saveDataUrl strips everything up to the first comma, Base64-decodes the rest into
 * a Bitmap, re-encodes it as JPEG and records the file as a DownloadData row. guessFileName takes
 * a name from the Content-Disposition header, else from the URL's last path segment, else a fixed
 * fallback. It then sets the extension from the mime type when the name has none, or when its last
 * extension maps to a different type.
 */
package com.elrinex.ambrowser.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elrinex.ambrowser.BrowserApp;
import com.elrinex.ambrowser.sugar_model.DownloadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtils {

    /**
     * Matches headers such as attachment; filename="a b.pdf": group 1 captures an optional opening
     * quote, the \1 backreference demands the same closing quote, and group 2 is the name running
     * to the end of the header; since [^"]* excludes quotes, a name can never contain one.
     */
    private final static Pattern contentDispositionPattern =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$",
                    Pattern.CASE_INSENSITIVE);

    // decodes the base64 payload of a data url and saves it as an image
    public static void saveDataUrl(String saveUrl,  String name) {
        // For "data:image/png;base64,AAAA" the payload is "AAAA"; with no comma indexOf gives -1,
        // so the whole string is decoded.
        int commaidx = saveUrl.indexOf(',');
        String image = saveUrl.substring(commaidx + 1);
        Bitmap bitmap = decodeBase64Bitmap(image);
        saveBitmapToFile(bitmap, name,saveUrl);
    }

    public static Bitmap decodeBase64Bitmap(String imageAsByteArray) {
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and
        // that null flows into saveBitmapToFile.
        byte[] byteArray = Base64.decode(imageAsByteArray, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    private static File saveBitmapToFile(Bitmap bitmap, String fileName,String originalUrl) {

        File file = null;
        try {
            // writing image
           file = getDownloadFile(fileName);

            try (FileOutputStream fw = new FileOutputStream(file.getAbsolutePath())) {
                // Quality 100 is the highest JPEG setting; any transparency in a PNG source is
                // lost because JPEG has no alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fw);
                fw.flush();
            }
            DownloadData downloadData = new DownloadData(fileName,file.getAbsolutePath(), originalUrl);
            downloadData.setStatus(6);
            downloadData.save();
        } catch (Exception e) {
            Log.e("DownloadUtils", "Could not save" + e.toString());
            e.printStackTrace();
        }

        return file;
    }

    private static File getDownloadFile(String fileName) throws IOException {
        // Joins the configured download location and the name with "/"; when no location is
        // stored, AppPreferences supplies the default directory.
        return new File(BrowserApp.getInstance().settings.getDownloadLocation() + "/" + fileName);
    }

    public static boolean isDataImageUrl(String url) {
        // The first ten characters are compared exactly, so the check is case-sensitive and
        // "DATA:image" is rejected.
        String prefix = TextUtils.substring(url, 0, 10);
        return prefix != null && prefix.equals("data:image");
    }

    static String extractFilenameFromDisposition(String contentDisposition) {
        try {
            Matcher m = contentDispositionPattern.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Guesses canonical filename that a download would have, using
     * the URL and contentDisposition. File extension, if not defined,
     * is added based on the mimetype
     * @param url Url to the content
     * @param contentDisposition Content-Disposition header, may be null
     * @param mimeType Mime type of the content, may be null
     */
    public static final String guessFileName(
            String url, String contentDisposition, String mimeType) {
        String filename = null;

        // The header name wins over the URL; any path in it is cut to its last segment, so
        // "dir/report.pdf" becomes "report.pdf".
        if (filename == null && contentDisposition != null) {
            filename = extractFilenameFromDisposition(contentDisposition);
            if (filename != null) {
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        if (filename == null) {
            filename = "downloadfile";
        }

        String extension = null;
        // The first dot splits base from extension, so for "archive.tar.gz" the base is "archive"
        // and ".tar.gz" is kept unless the mime check replaces it.
        int dotIndex = filename.indexOf('.');
        if (dotIndex < 0) {
            if (mimeType != null) {
                // No dot: "application/pdf" maps to ".pdf"; unmapped types fall back to ".html"
                // for text/html, ".txt" for other text/ types, ".jpg" for data image URLs and
                // ".bin" otherwise.
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else if(isDataImageUrl(url)) {
                    extension = ".jpg";
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimeType != null) {
                // Compare the last segment of the extension against the mime type.
                // If there's a mismatch, discard the entire extension.
                int lastDotIndex = filename.lastIndexOf('.');
                // Only the last segment is checked: "report.pdf" with mime "text/html" maps to
                // application/pdf, which differs, so the result is "report.html"; a segment
                // unknown to MimeTypeMap keeps its original extension.
                String typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        filename.substring(lastDotIndex + 1));
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        extension = "." + extension;
                    }
                }
            }
            if (extension == null) {
                extension = filename.substring(dotIndex);
            }
            // Everything from the first dot is dropped, because the kept or replacement extension
            // is appended on return.
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }
}
