/*
 * Gives interstitial listeners their own AdListener type, adding no members.
 */
package ads.mediation;

import core.AdListener;

public abstract class InterstitialAdListener extends AdListener {
}
