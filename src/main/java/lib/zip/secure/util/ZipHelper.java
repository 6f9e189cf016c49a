package lib.zip.secure.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;

/**
 * Password-protected zip files (AES-256, through zip4j). Without a password the entries are
 * stored unencrypted.
 */
public class ZipHelper {

    /**
     * Adds the file, under its own name, to the zip; the zip is created when it does not exist.
     */
    public static void addToZip(String sourceFilePath, String zipFilePath, String password) throws ZipException {
        ZipParameters parameters = new ZipParameters();
        if (password != null && password.length() > 0) {
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(EncryptionMethod.AES);
            parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        new ZipFile(zipFilePath, toChars(password)).addFile(new File(sourceFilePath), parameters);
    }

    /**
     * Extracts every entry of the zip into the directory; a wrong password throws.
     */
    public static void unzip(String zipFilePath, String destDirPath, String password) throws ZipException {
        new ZipFile(zipFilePath, toChars(password)).extractAll(destDirPath);
    }

    private static char[] toChars(String password) {
        return password == null ? null : password.toCharArray();
    }
}
