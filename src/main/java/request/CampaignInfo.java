package request;

/**
 * The campaign a Cancelable is created for (CancelableCreator).
 */
public final class CampaignInfo {
}
