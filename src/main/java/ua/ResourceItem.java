/*
 * Holds one learning resource as text fields with getters and setters; category and video type are
 * codes kept as strings, so callers compare them with equals.
 */
package ua;

/** A learning resource: category "1" images, "2" PDF, "3" video ("1" YouTube, "2" Vimeo), "4" other. */
public class ResourceItem {
    private String thumbnailUrl;
    private String title;
    private String imagesPath;
    private String createdDate;
    /**
     * Holds the category as text; ResourcesAdapter parses it as an index into its KINDS table, so
     * a non-numeric value or one outside 0 to 4 throws there.
     */
    private String category;
    private String files;
    /**
     * Read only for category "3": "1" plays in the in-app player, and any other value opens the
     * thumbnail URL instead.
     */
    private String videoType;

    public ResourceItem() {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
