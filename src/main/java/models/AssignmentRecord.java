/*
 * Holds one showcase post as text fields with getters and setters; the type value tells which of
 * imageUrl and videoCode describes the post's media.
 */
package models;

/** A showcase post: type "2" is an image, "3" a YouTube video. */
public class AssignmentRecord {
    private String title;
    private String time;
    /**
     * Kept as text ("2" or "3"), so compare it with String.equals, not as a number.
     */
    private String type;
    private String imageUrl;
    private String videoCode;

    public AssignmentRecord() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(String videoCode) {
        this.videoCode = videoCode;
    }
}
