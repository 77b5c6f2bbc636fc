// Stand-in for the installer services' FileService, on java.io and java.nio of this machine.
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class FileService {

    public boolean fileExists(String path) throws ServiceException {
        return new File(path).exists();
    }

    public boolean isDirectory(String path) throws ServiceException {
        return new File(path).isDirectory();
    }

    public boolean isDirectoryWritable(String path) throws ServiceException {
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    public String getParent(String path) throws ServiceException {
        return new File(path).getParent();
    }

    public String[] readAsciiFile(String path) throws ServiceException {
        try {
            return Files.readAllLines(Paths.get(path), Charset.defaultCharset()).toArray(new String[0]);
        } catch (IOException e) {
            throw new ServiceException("cannot read " + path, e);
        }
    }

    public void createAsciiFile(String path, String[] lines) throws ServiceException {
        createAsciiFile(path, lines, Charset.defaultCharset().name());
    }

    public void createAsciiFile(String path, String[] lines, String encoding) throws ServiceException {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append(System.lineSeparator());
        }
        try {
            Path file = Paths.get(path).toAbsolutePath();
            Files.createDirectories(file.getParent());
            Files.write(file, text.toString().getBytes(encoding));
        } catch (IOException e) {
            throw new ServiceException("cannot write " + path, e);
        }
    }

    public void createDirectory(String path) throws ServiceException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("cannot create " + path, null);
        }
    }

    public void deleteFile(String path) throws ServiceException {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new ServiceException("cannot delete " + path, null);
        }
    }

    public void deleteDirectory(String path) throws ServiceException {
        deleteFile(path);
    }

    /** Returns 0 when the file is copied, 1 when it exists and overwrite is false, 2 when the copy fails. */
    public int copyFile(String source, String target, boolean overwrite) throws ServiceException {
        File to = new File(target);
        if (to.isDirectory()) {
            to = new File(to, new File(source).getName());
        }
        if (to.exists() && !overwrite) {
            return 1;
        }
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(Paths.get(source), to.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
            return 0;
        } catch (IOException e) {
            return 2;
        }
    }

    public void copyDirectory(String source, String target, boolean overwrite, boolean recursive)
            throws ServiceException {
        Path from = Paths.get(source);
        Path to = Paths.get(target);
        try (Stream<Path> files = recursive ? Files.walk(from) : Files.list(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path dest = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(dest);
                } else if (overwrite || !Files.exists(dest)) {
                    Files.createDirectories(dest.getParent());
                    Files.copy(f, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        } catch (IOException e) {
            throw new ServiceException("cannot copy " + source + " to " + target, e);
        }
    }

    public long calculateDirectorySize(String path) throws ServiceException {
        try (Stream<Path> files = Files.walk(Paths.get(path))) {
            return files.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
        } catch (IOException e) {
            throw new ServiceException("cannot read " + path, e);
        }
    }

    public void setFileExecutable(String path) throws ServiceException {
        if (!new File(path).setExecutable(true, false)) {
            throw new ServiceException("cannot make " + path + " executable", null);
        }
    }

    public FileAttributes getFileAttributes(String path) throws ServiceException {
        File f = new File(path);
        if (!f.exists()) {
            throw new ServiceException("no file " + path, null);
        }
        return new FileAttributes((f.canRead() ? FileAttributes.READ : 0) | (f.canWrite() ? FileAttributes.WRITE : 0)
                | (f.canExecute() ? FileAttributes.EXECUTE : 0));
    }

    public void setFileAttributes(String path, FileAttributes attributes) throws ServiceException {
        File f = new File(path);
        int a = attributes.getAttributes();
        if (!f.setReadable((a & FileAttributes.READ) != 0) || !f.setWritable((a & FileAttributes.WRITE) != 0)
                || !f.setExecutable((a & FileAttributes.EXECUTE) != 0)) {
            throw new ServiceException("cannot change " + path, null);
        }
    }

    /** The mount points of this machine, from /proc/mounts, or the file-system roots. */
    public String[] getPartitionNames() throws ServiceException {
        List<String> names = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/mounts"))) {
                String[] f = line.split(" ");
                if (f.length > 1) {
                    names.add(f[1].replace("\\040", " "));
                }
            }
        } catch (IOException e) {
            for (File root : File.listRoots()) {
                names.add(root.getPath());
            }
        }
        return names.toArray(new String[0]);
    }

    /** The partition (longest mount point) that holds the path, or the default. */
    public String getPartitionName(String path, String[] partitions, String defaultName) throws ServiceException {
        String best = null;
        String p = new File(path).getAbsolutePath();
        for (String part : partitions) {
            String prefix = part.endsWith(File.separator) ? part : part + File.separator;
            if ((p.equals(part) || p.startsWith(prefix)) && (best == null || part.length() > best.length())) {
                best = part;
            }
        }
        return best == null ? defaultName : best;
    }

    /** Free bytes on the partition. */
    public long getPartitionFreeSpace(String partition) throws ServiceException {
        return new File(partition).getUsableSpace();
    }
}
