// Replacement for GalleryFinal's FunctionConfig: the picker's options. Only the max count and the
// selected list are used by the picker; the other flags are kept as plain fields.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    int mutiSelectMaxSize = 9;
    List<PhotoInfo> selected = new ArrayList<PhotoInfo>();
    boolean enableCamera;
    boolean enablePreview;
    boolean enableRotate;
    boolean enableEdit;
    boolean forceCropEdit;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setMutiSelectMaxSize(int size) {
            config.mutiSelectMaxSize = size;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            config.enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            config.enablePreview = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            config.enableRotate = enable;
            return this;
        }

        // 已选中的照片：再次选择时跳过它们
        public Builder setSelected(List<PhotoInfo> list) {
            config.selected = new ArrayList<PhotoInfo>(list);
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            config.enableEdit = enable;
            return this;
        }

        public Builder setForceCropEdit(boolean force) {
            config.forceCropEdit = force;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
