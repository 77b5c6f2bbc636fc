/*
 * Extracts every entry of a zip or jar archive into a destination directory, either from the
 * command line through main or by calling extractJarFile. Each entry name is joined to the
 * destination, and its separators are made native using isWindows. isInsideDir then checks the
 * path before anything is written. File entries get their parent directories from makeParentDir
 * and are copied in 500-byte chunks, while directory entries are created with mkdirs. The first
 * failure stops the loop and leaves earlier entries on disk, and the returned boolean tells
 * whether every entry succeeded.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Use the native java libraries to unzip files.
 * Platform independent
 */
public class Unzip {

    public static String osName = System.getProperty("os.name");	
    public static String osArch = System.getProperty("os.arch");

    /**
     * Expects the archive path as the first argument and the destination directory as the second;
     * the process exits with 0 when extraction succeeded and 1 otherwise.
     */
    public static void main(String[] args) {
        Unzip unz = new Unzip();
        if (unz.extractJarFile(args[0], args[1]) == true) {
            System.exit(0);
        } else {
            System.exit(1);
        }
    }

    /**
     * Builds the parent directory by cutting the path at its last native separator, so
     * /tmp/out/a/b.txt gives /tmp/out/a; a path with no separator creates nothing.
     */
    private void makeParentDir(String outFilePath) {
        int idx = -1;
        // find last path separator depending on os
        if (isWindows()) {
            idx = outFilePath.lastIndexOf("\\");
        } else {
            idx = outFilePath.lastIndexOf("/");
        }
        // create the parent directory for the output file
        if (idx > -1) {
            String parentPath = outFilePath.substring(0, idx);
            File parentDir = new File(parentPath);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        }

    }

    /**
     * Canonical paths resolve .. segments first: with destDir /tmp/out, entry ../x gives
     * /tmp/out/../x, which becomes /tmp/x and fails. Ending the prefix with a separator keeps a
     * sibling such as /tmp/outside from matching.
     */
    private boolean isInsideDir(String destDir, String outFilePath) throws IOException {
        String base = new File(destDir + File.separator).getCanonicalPath();
        String target = new File(outFilePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public boolean extractJarFile(String zipPath, String destDir) {
        String outFPath = null;
        FileOutputStream out = null;
        InputStream in = null;
        JarFile zip = null;
        boolean status = true;

        System.out.println("Extracting to directory " + destDir);
        try {

            zip = new JarFile(zipPath);


            // Extract jar file.
            for (Enumeration<JarEntry> e = zip.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                String fileName = entry.getName();
                outFPath = destDir + File.separator + fileName;

                // Native file separators for paths to make output readable
                if (isWindows()) {
                    outFPath = outFPath.replace('/', '\\');
                } else {
                    outFPath = outFPath.replace('\\', '/');
                }

                System.out.println("Extracting " + outFPath);
                // The check runs before any file or directory is created, so an entry resolving
                // outside the destination is never written and ends extraction with false.
                if (!isInsideDir(destDir, outFPath)) {
                    String errMsg = "Entry " + fileName + " is outside of directory " + destDir;
                    System.out.println(errMsg);
                    status = false;
                    break;
                }
                if (!entry.isDirectory()) {
                    // Extract file
                    // Make sure parent directory exists
                    makeParentDir(outFPath);

                    out = new FileOutputStream(outFPath);
                    in = zip.getInputStream(entry);

                    byte[] buffer = new byte[500];
                    int len = 0;
                    len = in.read(buffer);
                    while (len != -1) {
                        out.write(buffer, 0, len);
                        buffer = new byte[500];
                        len = in.read(buffer);

                    }
                    out.flush();
                    out.close();
                    in.close();

                } else {
                    // Create directory
                    File dir = new File(outFPath);

                    if (!dir.exists()) {
                        boolean ok = dir.mkdirs();
                        if (!ok) {
                            String errMsg = "Failed to create directory " + outFPath;
                            System.out.println(errMsg);
                            status = false;
                            break;
                        }
                    }

                }
            }

        } catch (IOException ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
            status = false;
        } finally {
            // in and out still refer to the last opened streams, so streams left open by a failure
            // partway through an entry are closed here.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (zip != null) {
                    zip.close();
                }
            } catch (IOException ex) {
                System.out.println(ex.getMessage());
                ex.printStackTrace();
                status = false;
            }
        }
        return status;
    }
    
    
    public boolean isWindows() {
        // The lowercased name is stored back into the shared static field, which makes the match
        // against windows case-insensitive.
        osName = osName.toLowerCase();
        if (osName.indexOf("windows") >= 0) {
            return true;
        } else {
            return false;
        }
    }	
	
}
