/*
 * Converts a loaded AdMob native ad into the mediation mapper form that the ads SDK renders. The
 * init block copies each non-null text field, wraps the icon, and builds the media and AdChoices
 * views from the first image of each, using the context passed in. Click and impression handling
 * stays with the SDK. The mapper keeps no state beyond the fields it sets.
 */
package ad.revenue

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Maps an AdMob [NativeAd] to a [UnifiedNativeAdMapper].
 */
class AdmobNativeAdMapper(nativeAd: NativeAd, private val context: Context) :
        UnifiedNativeAdMapper() {
    init {
        extras = nativeAd.extras
        if (nativeAd.headline != null) {
            this.headline = nativeAd.headline
        }
        if (nativeAd.body != null) {
            this.body = nativeAd.body
        }
        if (nativeAd.callToAction != null) {
            this.callToAction = nativeAd.callToAction
        }
        // The icon is set only when the icon, its drawable and its URI are all present, so a
        // missing piece leaves the icon unset rather than partly filled.
        if (nativeAd.icon != null && nativeAd.icon.drawable != null && nativeAd.icon.uri != null) {
            this.icon =
                AdmobImage(nativeAd.icon.drawable, nativeAd.icon.uri, nativeAd.icon.scale)
        }
        if (nativeAd.starRating != null) {
            starRating = nativeAd.starRating
        }
        if (nativeAd.advertiser != null) {
            advertiser = nativeAd.advertiser
        }
        if (nativeAd.price != null) {
            price = nativeAd.price
        }
        if (nativeAd.store != null) {
            store = nativeAd.store
        }
        populateMedia(nativeAd)
        populateAdChoices(nativeAd)

        // We tell Admob that we're not going to handle click events.
        overrideClickHandling = false

        // We tell Admob that we're not going to handle impression recording.
        overrideImpressionRecording = false
    }

    private fun populateAdChoices(ad: NativeAd) {
        val attribution = ad.adChoicesInfo?.text
        val attributionImage = ad.adChoicesInfo?.images
        // Use the first AdChoices image if there is one, otherwise the AdChoices text.
        if (attributionImage != null && attributionImage.isNotEmpty()) {
            // A non-empty image list takes precedence: if its first drawable is null, no AdChoices
            // content is set and the text is not tried.
            val imageView = ImageView(context)
            val drawable = attributionImage[0].getDrawable()
            if (drawable != null) {
                imageView.setImageDrawable(drawable)
                adChoicesContent = imageView
            }
        } else if (attribution != null && attribution.isNotEmpty()) {
            val textView = TextView(context)
            textView.text = attribution
            adChoicesContent = textView
        }
    }

    private fun populateMedia(ad: NativeAd) {
        val adImages = ad.images
        // With no images, neither mediaView nor the aspect ratio is set.
        if (adImages.isEmpty()) {
            return
        }
        val imageView = ImageView(context)
        // Only the first image is used as media content.
        val drawable = adImages[0].getDrawable()
        if (drawable != null) {
            imageView.setImageDrawable(drawable)
            mediaView = imageView
            // The ratio is width over height of the drawable's intrinsic size, so a 1200 by 600
            // image gives 2.0.
            val aspectRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
            mediaContentAspectRatio = aspectRatio
        }
    }

    /**
     * Wraps an image as the [com.google.android.gms.ads.formats.NativeAd.Image] expected by
     * Admob.
     */
    class AdmobImage(
        private val drawable: Drawable,
        private val imageUri: Uri,
        private val scale: Double,
    ) : com.google.android.gms.ads.formats.NativeAd.Image() {
        /**
         * Each getter returns its constructor value unchanged, so the icon reports the drawable,
         * URI and scale taken from the AdMob icon.
         */
        public override fun getDrawable(): Drawable {
            return drawable
        }

        public override fun getScale(): Double {
            return scale
        }

        public override fun getUri(): Uri {
            return imageUri
        }
    }

}
