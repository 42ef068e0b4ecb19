package com.easy.screenshot.capture.pro.bean;

/**
 * 相册中的一张图片：路径、是否选中、选中的序号
 */
public class ItemSitichBean {

    private String path;
    private boolean checked;
    private int count;

    public ItemSitichBean(String path, boolean checked, int count) {
        this.path = path;
        this.checked = checked;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
