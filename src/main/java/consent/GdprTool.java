package consent;

/**
 * The consent tools: the MAX flow with the project's own dialogs, or Google's UMP form.
 */
public enum GdprTool {
    /**
     * ConsentSettings stores these names as text, so renaming a constant breaks reading saved
     * choices.
     */
    MAX, GOOGLE_UMP
}
