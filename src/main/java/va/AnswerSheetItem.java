/*
 * Holds one submitted answer sheet as text fields with getters and setters. The category tells how
 * the sheet is opened: a PDF sheet through pdfUrl, and an image sheet through its files, with
 * imageUrl as its thumbnail.
 */
package va;

/** A submitted exam answer sheet: category "1" images, "2" a PDF. */
public class AnswerSheetItem {
    private String imageUrl;
    private String pdfUrl;
    private String createdDate;
    /**
     * AnswerSheetAdapter compares this with "2" for a PDF, and treats any other value, null
     * included, as images.
     */
    private String category;
    private String subjectName;
    /**
     * AnswerSheetAdapter.filterBySubject matches this against the chosen subject id, and a null
     * here never matches.
     */
    private String subjectId;
    private String comments;
    /**
     * Passed as-is to the image gallery as its "images" extra.
     */
    private String files;
    private String description;
    private String examType;

    public AnswerSheetItem() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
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

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }
}
