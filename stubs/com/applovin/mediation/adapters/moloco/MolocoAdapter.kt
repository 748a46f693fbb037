// Stand-in for AppLovin's Moloco adapter (not served): its version, and the user's consent that
// MAX hands it, passed on to Moloco.
package com.applovin.mediation.adapters.moloco

import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import standin.Trace

const val MOLOCO_MAX_VERSION = "3.2.0.0"

fun setPrivacy(parameters: MaxAdapterResponseParameters) =
    Trace.out("moloco", "setPrivacy(hasUserConsent=${parameters.hasUserConsent()})")
