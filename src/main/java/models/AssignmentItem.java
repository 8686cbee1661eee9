/*
 * Holds one homework assignment as text fields, each filled through its setter after the
 * no-argument constructor and left null until then.
 */
package models;

/** One homework assignment. */
public class AssignmentItem {
    private String subjectName;
    private String title;
    private String comment;
    private String type;
    private String imageUrl;
    private String attachments;

    /**
     * Every field starts null, so a getter called before its setter returns null.
     */
    public AssignmentItem() {
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Comma-separated file names. */
    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }
}
