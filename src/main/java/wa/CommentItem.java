package wa;

/** One comment on a support ticket (ViewPSupport_Ticket): who wrote it, what, and when. */
public class CommentItem {
    private String name;
    private String comment;
    /**
     * Kept as text and shown as is; nothing here parses or orders it.
     */
    private String date;

    /**
     * Fields stay null until their setters run.
     */
    public CommentItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
