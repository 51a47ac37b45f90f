// Replacement for GalleryFinal (photo picker): picks the newest image files of the device's
// Pictures folder that are not already selected, up to the configured count, and reports them
// on the main looper.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static final String[] IMAGE_EXTS = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

    /**
     * The library opens a picker screen for the user, but this stub chooses the photos itself at
     * once, and an empty choice comes back through onHanlderFailure.
     */
    public static void openGalleryMuti(final int requestCode, FunctionConfig config,
                                       final OnHanlderResultCallback callback) {
        Set<String> selected = new HashSet<String>();
        for (PhotoInfo info : config.selected) {
            selected.add(info.getPhotoPath());
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // 按修改时间从新到旧
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : a.getName().compareTo(b.getName());
            }
        });
        final ArrayList<PhotoInfo> result = new ArrayList<PhotoInfo>();
        for (File file : files) {
            if (result.size() >= config.mutiSelectMaxSize) {
                break;
            }
            String path = file.getAbsolutePath();
            if (file.isFile() && isImage(file.getName()) && !selected.contains(path)) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(path);
                result.add(info);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    callback.onHanlderFailure(requestCode, "没有可选择的图片");
                } else {
                    callback.onHanlderSuccess(requestCode, result);
                }
            }
        });
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : IMAGE_EXTS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
