/*
 * Finds display names, extensions and sizes for content Uris, copies a Uri's content into a local
 * file, and encodes content as Base64. In uriToBase64File, images go through from(), which decodes
 * them with ImageUtils.decodeUri and writes a resized JPEG. That file is then read back through a
 * FileProvider Uri and deleted once the Base64 string is built. For other content, from() streams
 * the bytes into a temporary file renamed to the provider's display name. getFileName tries the
 * provider's display name first, then the last path segment, and appends an extension guessed from
 * the MIME type when the name has none.
 */
package com.telrevan.telrevan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * splitFileName always returns two elements, so this yields the extension with its dot, e.g.
     * "report.pdf" gives ".pdf", or "" when the name has no dot; a MIME-derived extension added by
     * getFileName counts too.
     */
    public static String getExtension(Context context, Uri uri) {
        String fileName = getFileName(context, uri);
        String[] filemeta = splitFileName(fileName);
        return filemeta.length > 1 ? filemeta[1] : "";
    }

    /**
     * Matches substrings in the order written, so the first hit wins; "application/vnd.ms-excel"
     * gives ".xls", while an openxmlformats type other than the two listed subtypes falls through
     * to "".
     */
    private static String getExtensionFromMimetype(String contentType) {
        if (contentType != null) {
            if (contentType.contains("pdf")) return ".pdf";
            if (contentType.contains("msword")) return ".doc";
            if (contentType.contains("ms-excel")) return ".xls";
            if (contentType.contains(".oasis.opendocument.text-template")) return ".ott";
            if (contentType.contains("openxmlformats")) {
                if (contentType.contains("wordprocessingml.document")) return ".docx";
                if (contentType.contains("spreadsheetml.sheet")) return ".xlsx";
            }
        }
        return "";
    }

    /**
     * Reads OpenableColumns.SIZE from the first row as text; the result stays null when the query
     * returns no cursor, no row or a null size.
     */
    public static String getSize(Context context, Uri uri) {
        String size = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (!cursor.isNull(sizeIndex)) {
                    size = cursor.getString(sizeIndex);
                }
            }
        }
        return size;
    }

    // METODO PARA CONVERTIR uri DE UNA IMAGEN O DOCUMENTO A String BASE64
    public static String uriToBase64File(Context context, Uri urlFile) {
        // Callers must handle two empty results: "" for a missing context or a read failure, and
        // null when the resolver reports no MIME type.
        if (context == null) return "";
        try {
            String mimeType = context.getContentResolver().getType(urlFile);
            if (mimeType == null)
                return null;

            // Las imágenes se redimensionan a un archivo temporal y se usa el Uri de ese archivo
            File tempFile = null;
            // Images are swapped for a resized JPEG copy, and urlFile is replaced by a
            // FileProvider Uri so the same resolver read below works for both cases.
            if (mimeType.startsWith("image")) {
                tempFile = FileUtils.from(context, urlFile);
                if (tempFile == null) return "";
                urlFile = FileUtils.getUriFromFile(context, tempFile);
            }

            // The temporary file is deleted only on this success path, after its bytes are fully
            // read.
            try (InputStream inputStream = context.getContentResolver().openInputStream(urlFile)) {
                if (inputStream != null) {
                    byte[] bytes = getBytes(inputStream);
                    String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
                    if (tempFile != null) {
                        FileUtils.deleteFile(tempFile);
                    }
                    return base64String;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads 1024-byte chunks until read returns -1, so the whole stream is held in memory at once.
     */
    public static byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Returns null when the MIME type is unknown, or for images when decoding or writing the
     * resized JPEG fails; an IOException from opening or copying non-image content is thrown to
     * the caller.
     */
    public static File from(Context context, Uri uri) throws IOException {
        String contentType = context.getContentResolver().getType(uri);
        if(contentType == null)  return null;
        if(contentType.startsWith("image")){
            try {
                final Bitmap bmp = ImageUtils.decodeUri(context, uri);
                if(bmp != null)
                    return ImageUtils.getResizedBitmapFile2(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            String originalFilename = getFileName(context, uri);
            String[] filemeta = splitFileName(originalFilename);
            // The temporary name uses a date prefix and the original extension as suffix, and
            // rename then gives it the display name in the same directory.
            File file = File.createTempFile( Utils.getFechaActual(), filemeta[1]);
            file = rename(file, originalFilename);
            file.deleteOnExit();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The finally block closes both streams even when copy throws.
            try {
                if (inputStream != null) {
                    copy(inputStream, out);
                }
            } finally {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            }
            return file;
        }
    }

    private static final int EOF = -1;
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Splits at the last dot: "a.b.pdf" gives {"a.b", ".pdf"}, and "notes" gives {"notes", ""}.
     */
    private static String[] splitFileName(String fileName) {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1) {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }
        return new String[]{name, extension};
    }

    public static String getFileName(Context context, Uri uri) {
        if (context == null) {
            return "";
        }
        String result = null;
        // Only content Uris are queried for a display name; other schemes, an empty cursor or a
        // query exception leave result null for the path fallback.
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Keeps the last path segment, e.g. "/docs/scan" becomes "scan".
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        String[] filemeta = splitFileName(result);
        // An extension is appended only when the name lacks one, e.g. "scan" with type
        // "application/pdf" becomes "scan.pdf".
        String extension = (filemeta[1] == null || filemeta[1].isEmpty())
                ? getExtensionFromMimetype(context.getContentResolver().getType(uri)) : "";
        result = result + extension;
        return result;
    }

    /**
     * Only the last component of newName is used, and empty, "." or ".." keep the original file;
     * an existing file with the target name is deleted before the move.
     */
    private static File rename(File file, String newName) {
        String baseName = new File(newName).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            return file;
        }
        File newFile = new File(file.getParent(), baseName);
        if (!newFile.equals(file)) {
            if (newFile.exists() && newFile.delete()) Log.d("FileUtil", "Delete old " + baseName + " file");
            if (file.renameTo(newFile)) Log.d("FileUtil", "Rename file to " + baseName);
        }
        return newFile;
    }

    /**
     * Copies in 4096-byte chunks and returns the total number of bytes written.
     */
    private static long copy(InputStream input, OutputStream output) throws IOException {
        long count = 0;
        int n;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Metodo para eliminar un archivo
     * @param file archivo a eliminar
     */
    public static boolean deleteFile(File file){
        // Returns true only when the file existed and was deleted; null input or a failed delete
        // returns false.
        try {
            if(file != null){
                if(file.delete()){
                    Log.e(TAG,"tmp file deleted");
                    return true;
                } else {
                    Log.e(TAG,"tmp file error deleted");
                }
            }
            Log.e(TAG, "tmp file is null");
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "tmp file exception");
        }
        return false;
    }

    // CREACION Y MANEJO DE ARCHIVOS TEMPORALES PARA IMAGENES
    public static File createImageFile(Context context) throws IOException {
        // Create an image file name
        String timeStamp = "tmp_" + Utils.getFechaActual();
        String imageFileName = timeStamp;
        // Files go in the app's external Pictures directory, and createTempFile adds random
        // characters between the prefix and ".jpg" so each call gets a new name.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }


    /**
     * getUriForFile needs a FileProvider registered under this authority whose paths cover the
     * file's directory, otherwise it throws IllegalArgumentException.
     */
    public static Uri getUriFromFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
    }

}
