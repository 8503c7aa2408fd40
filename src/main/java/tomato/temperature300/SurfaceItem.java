/*
 * Holds one selectable entry: resource ids for its normal image, its selected image and its name
 * label, plus a selected flag.
 */
package tomato.temperature300;

class SurfaceItem {
    private int resId;
    private int selectedResId;
    private int nameResId;
    /**
     * The only mutable field; getResId and getSelectedResId keep both image ids, so the caller can
     * choose between them using this flag.
     */
    private boolean selected;
    
    SurfaceItem(int resId, int selectedResId, int nameResId, boolean selected) {
        this.resId = resId;
        this.selectedResId = selectedResId;
        this.nameResId = nameResId;
        this.selected = selected;
    }

    public int getResId() {
        return resId;
    }

    public int getSelectedResId() {
        return selectedResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "SurfaceItem{" +
                "resId=" + resId +
                ", selectedResId=" + selectedResId +
                ", nameResId=" + nameResId +
                ", selected=" + selected +
                '}';
    }
}
