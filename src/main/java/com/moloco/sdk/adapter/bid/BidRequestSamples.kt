/*
 * Builds a fixed test bid request for a given ad format. An extension on a Ktor HttpRequestBuilder
 * adds a set of ad-hoc test headers to that builder and returns a canned JSON bid request chosen
 * by format. Control runs from testPlacementIdRequestBody into addTestHeaders, which changes the
 * builder's headers, and then into getTestBidRequest, which only picks one of three raw-string
 * constants. Nothing is kept between calls, and the only object changed is the builder passed in.
 * Callers must therefore invoke the extension before the request is sent, and must attach the
 * returned string as the body themselves. Banner and MREC share one sample body and one creative
 * header. Interstitial and rewarded each have their own body but share the other creative header.
 */
package com.moloco.sdk.adapter.bid

import com.moloco.sdk.publisher.AdFormatType
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers

/**
 * Singleton holding only constants and functions, with no mutable fields. Each call touches only
 * the builder it is given, and every result is one of three shared string constants.
 */
internal object BidRequestSamples {

    /**
     * Public compile-time constant, so callers can read it from here or have it inlined. Every
     * other member of the object is reached through testPlacementIdRequestBody.
     */
    const val testPlacementIdApiUrl = "https://bidfnt-us.adserver.example/aequus"

    // region Sample BidRequest per ad format
    fun HttpRequestBuilder.testPlacementIdRequestBody(adFormat: AdFormatType): String = also {
        // Set headers
        addTestHeaders(this, adFormat)
    }.run {
        // also hands back the builder itself, so the header step finishes before the body is
        // chosen. The value of the run lambda becomes the return value, so the function returns
        // the JSON text rather than the builder. The run receiver is not used by
        // getTestBidRequest. Example: called with INTERSTITIAL, the builder gains seven headers
        // (six fixed and one creative name) and the function returns interstitialBidRequest.
        getTestBidRequest(adFormat)
    }

    /**
     * Takes the builder as a parameter rather than as a receiver, and only appends to it. Ktor's
     * append adds a value instead of replacing one, so calling this twice on the same builder
     * leaves each header with two values.
     */
    private fun addTestHeaders(builder: HttpRequestBuilder, type: AdFormatType) {
        // Ktor's headers helper runs the block against the builder's HeadersBuilder, so every
        // append below lands on the outgoing request.
        builder.headers {
            // The first six headers are identical for every format and their string values are
            // sent exactly as written. Only the creative-name header chosen in the when below
            // depends on the format.
            append("X-Moloco-Trace", "true")
            append("X-Moloco-AdHoc-Test", "true")
            append("X-Moloco-AdHoc-Test-Campaign", "rTTVEM15tCC0xqJD")
            append("X-Moloco-AdHoc-Test-SupressFiltering", "true")
            append("X-Moloco-AdHoc-Test-AdGroup", "oXdABKiEScl0AoRi")
            append("X-Moloco-AdHoc-Test-CreativeGroup", "OuTHLFILrFNagIUg")
            // A when statement over AdFormatType that appends exactly one creative-name header.
            // The two inline formats share one value and the two full-screen formats share the
            // other, matching how getTestBidRequest groups banner with MREC.
            when(type){
                AdFormatType.BANNER, AdFormatType.MREC -> append("X-Moloco-AdHoc-Test-CreativeName", "NUeg93Q9Ydfvnyp7")
                AdFormatType.INTERSTITIAL, AdFormatType.REWARDED -> append("X-Moloco-AdHoc-Test-CreativeName", "Yi8uvevHyU7LOzI7")
            }
        }
    }

    /**
     * Because this when is used as an expression with no else branch, it must cover every
     * AdFormatType entry. Adding a new entry stops compilation here until a branch is added. The
     * result is always one of the shared constants, so the same String instance comes back on
     * every call for a given format.
     */
    private fun getTestBidRequest(adFormat: AdFormatType): String {
        return when (adFormat) {
            // MREC gets the banner body unchanged, so an MREC test request asks for a single
            // 320x50 banner with instl 0 and rwdd 0.
            AdFormatType.BANNER, AdFormatType.MREC -> bannerBidRequest
            // The interstitial body carries instl 1 and a 640x960 banner alongside a 320x480 video
            // object with maxduration 60, which is what separates it from the banner sample.
            AdFormatType.INTERSTITIAL -> interstitialBidRequest
            // The rewarded body carries rwdd 1, tags both its banner and video objects with a
            // "rewarded" type in their ext, and narrows the video to maxduration 30 and protocols
            // 2, 3 and 7.
            AdFormatType.REWARDED -> rewardedBidRequest
        }
    }

    /**
     * Each sample is a raw triple-quoted string in OpenRTB-style JSON. A const val cannot call
     * trimIndent, so the leading indentation and line breaks are sent verbatim; JSON parsers
     * ignore that whitespace. Raw strings still expand templates, so a literal dollar sign
     * followed by a name added while editing would be interpolated unless written as ${'$'}. This
     * banner sample has one imp with id "1", a bidfloor of 0.0001 USD and a pos of 1. It shares at
     * 1 and tmax 1000 with the other two samples. The top-level "id" is repeated as the schain
     * node "rid", and the publisher "id" as the node "sid", so edits should change each pair
     * together.
     */
    private const val bannerBidRequest = """{
    "app": {
      "bundle": "com.abbyistudiofungames.joypaintingcolorbynumbers",
      "cat": [
        "IAB9-30"
      ],
      "content": {},
      "ext": {
        "orientation_lock": "portrait"
      },
      "id": "0b3fa52f0cd3d1d91b8a1b031044d492",
      "name": "Joy Painting",
      "publisher": {
        "ext": {
          "installed_sdk": {
            "id": "APPLOVIN_EXCHANGE",
            "sdk_version": {
              "major": 11,
              "micro": 4,
              "minor": 4
            }
          }
        },
        "id": "7e688be8045f4e96d942f87791c77a9e",
        "name": "Abbyi Studio"
      },
      "storeurl": "https://play.google.com/store/apps/details?id=com.abbyistudiofungames.joypaintingcolorbynumbers",
      "ver": "2.1.6"
    },
    "at": 1,
    "badv": [
      "kreditquantum.com"
    ],
    "bcat": [
      "IAB26-4",
      "IAB26-2",
      "IAB25-6",
      "IAB25-5",
      "IAB25-4",
      "IAB25-3",
      "IAB25-1",
      "IAB25-7",
      "IAB8-18",
      "IAB26-3",
      "IAB26-1",
      "IAB8-5",
      "IAB25-2",
      "IAB11-4"
    ],
    "device": {
      "carrier": "att",
      "connectiontype": 6,
      "devicetype": 4,
      "dnt": 0,
      "ext": {},
      "geo": {
        "country": "USA",
        "ext": {
          "isp": "AT&T Wireless",
          "org": "AT&T Wireless"
        },
        "ipservice": 3,
        "lat": 38.5774,
        "lon": -90.6709,
        "long": -90.6709,
        "region": "mo",
        "type": 2
      },
      "h": 2400,
      "hwv": "t2q",
      "ifa": "6fa218bc-ef7c-4dc7-b584-2d3e5cc111f0",
      "ip": "203.0.113.1",
      "js": 1,
      "language": "en",
      "lmt": 0,
      "make": "samsung",
      "model": "SM-G996U",
      "os": "Android",
      "osv": "12.0.0",
      "ppi": 420,
      "pxratio": 2.625,
      "ua": "Mozilla/5.0 (Linux; Android 12; SM-G996U Build/SP1A.210812.016; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/107.0.5304.105 Mobile Safari/537.36",
      "w": 1080
    },
    "id": "40a072be40167e9d881c6745e7b712920987a5b8",
    "imp": [
      {
        "banner": {
          "api": [
            3,
            5,
            6,
            7
          ],
          "battr": [
            1,
            2,
            5,
            8,
            9,
            14,
            17
          ],
          "btype": [
            1,
            4
          ],
          "format": [
            {
              "h": 50,
              "w": 320
            }
          ],
          "h": 50,
          "id": "1",
          "pos": 1,
          "w": 320
        },
        "bidfloor": 0.0001,
        "bidfloorcur": "USD",
        "displaymanager": "applovin",
        "displaymanagerver": "11.4.4",
        "exp": 14400,
        "ext": {},
        "id": "1",
        "instl": 0,
        "metric": [
          {
            "type": "session_depth_rewarded",
            "value": 12,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_full",
            "value": 97,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_banner",
            "value": 4308,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_medium_rectangle",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_native",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth",
            "value": 4417,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_duration",
            "value": 1205,
            "vendor": "EXCHANGE"
          }
        ],
        "rwdd": 0,
        "secure": 1,
        "tagid": "fef0aa4e24de7b3d:"
      }
    ],
    "regs": {
      "ext": {
        "ccpa": 0,
        "gdpr": 0,
        "us_privacy": "1---"
      }
    },
    "source": {
      "ext": {
        "omidpn": "applovin",
        "omidpv": "1.3.30-Applovin",
        "schain": {
          "complete": 1,
          "nodes": [
            {
              "asi": "applovin.com",
              "hp": 1,
              "rid": "40a072be40167e9d881c6745e7b712920987a5b8",
              "sid": "7e688be8045f4e96d942f87791c77a9e"
            }
          ],
          "ver": "1.0"
        }
      }
    },
    "tmax": 1000,
    "user": {
      "ext": {
        "gdpr": 0
      },
      "id": "ef0ea140-8605-41f4-b0bc-5b6e31ce2ef8"
    }
  }"""
    /**
     * Follows the same layout as the banner sample, and the same pairing holds: the top-level "id"
     * equals the schain "rid", and the publisher "id" equals "sid". Beyond the imp changes, it
     * differs in its longer badv list, a geo block that adds city, dma, metro and zip, a
     * connectiontype of 2, a bidfloor of 0.01, and regs with ccpa 1 and a different us_privacy
     * string. Its video object lists four mimes and skipafter 5, so a full-screen test exercises
     * both banner and video fields.
     */
    private const val interstitialBidRequest = """{
    "app": {
      "bundle": "com.cassette.ballsgohigh",
      "cat": [
        "IAB9-30"
      ],
      "content": {},
      "ext": {
        "orientation_lock": "portrait"
      },
      "id": "f46537f51ed6ae9dcbc96ebb6f4360bc",
      "name": "Balls Go High",
      "publisher": {
        "ext": {
          "installed_sdk": {
            "id": "APPLOVIN_EXCHANGE",
            "sdk_version": {
              "major": 11,
              "micro": 4,
              "minor": 4
            }
          }
        },
        "id": "842af0f98ced43638c9bfa1e8293f364",
        "name": "VOODOO"
      },
      "storeurl": "https://play.google.com/store/apps/details?id=com.cassette.ballsgohigh",
      "ver": "1.8.1"
    },
    "at": 1,
    "badv": [
      "facebook.com",
      "lionstudios.cc",
      "peoplefun.com",
      "appquantum.com",
      "badoo.com",
      "bumble.com",
      "amanotes.com",
      "bigfishgames.com",
      "bigo.tv",
      "datinggrp.com",
      "applvn.com",
      "zexy-koimusubi.net",
      "zexy-enmusubi.net",
      "yyc.co.jp",
      "www.zoosk.com",
      "www.zodiacpsychics.com",
      "yyc.com",
      "scout.com",
      "www.richmendatingsitesapp.com",
      "www.perdate.com",
      "nowdating.io",
      "neotechland.com",
      "www.neotechland.com",
      "www.mobisummer.com",
      "www.maetimes.jp",
      "lumenapp.com",
      "www.lumenapp.com",
      "www.letstwinkle.com",
      "khedoo.com",
      "inviteandmeet.com"
    ],
    "bcat": [
      "IAB26-4",
      "IAB26-2",
      "IAB25-6",
      "IAB25-5",
      "IAB25-4",
      "IAB25-3",
      "IAB25-1",
      "IAB25-7",
      "IAB8-18",
      "IAB26-3",
      "IAB26-1",
      "IAB8-5",
      "IAB25-2",
      "IAB11-4"
    ],
    "device": {
      "carrier": "home",
      "connectiontype": 2,
      "devicetype": 4,
      "dnt": 0,
      "ext": {},
      "geo": {
        "city": "Ridgecrest",
        "country": "USA",
        "dma": "803",
        "ext": {
          "isp": "Indian-wells",
          "org": "Indian-wells"
        },
        "ipservice": 3,
        "lat": 35.6208,
        "lon": -117.6732,
        "long": -117.6732,
        "metro": "803",
        "region": "ca",
        "type": 2,
        "zip": "93555"
      },
      "h": 1520,
      "hwv": "ocean",
      "ifa": "94866441-7ce3-4719-a619-9f55c0835a7c",
      "ip": "203.0.113.2",
      "js": 1,
      "language": "en",
      "lmt": 0,
      "make": "motorola",
      "model": "moto g(7) power",
      "os": "Android",
      "osv": "10.0.0",
      "ppi": 320,
      "pxratio": 2,
      "ua": "Mozilla/5.0 (Linux; Android 10; moto g(7) power Build/QPOS30.52-29-12; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/107.0.5304.105 Mobile Safari/537.36",
      "w": 720
    },
    "id": "9c1c929c2dd7c09455cdab98072eef78f12f4fcf",
    "imp": [
      {
        "banner": {
          "api": [
            3,
            5,
            6,
            7
          ],
          "battr": [
            1,
            2,
            5,
            8,
            9,
            14,
            17
          ],
          "btype": [
            1,
            4
          ],
          "format": [
            {
              "h": 960,
              "w": 640
            }
          ],
          "h": 960,
          "id": "1",
          "pos": 7,
          "w": 640
        },
        "bidfloor": 0.01,
        "bidfloorcur": "USD",
        "displaymanager": "applovin",
        "displaymanagerver": "11.4.4",
        "exp": 14400,
        "ext": {},
        "id": "1",
        "instl": 1,
        "metric": [
          {
            "type": "session_depth_rewarded",
            "value": 4,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_full",
            "value": 18,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_banner",
            "value": 126,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_medium_rectangle",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_native",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth",
            "value": 148,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_duration",
            "value": 133,
            "vendor": "EXCHANGE"
          }
        ],
        "rwdd": 0,
        "secure": 1,
        "tagid": "9932adf82ab2d4b6:",
        "video": {
          "api": [
            3,
            5,
            6,
            7
          ],
          "battr": [
            1,
            2,
            5,
            8,
            9,
            14,
            17
          ],
          "companiontype": [
            1,
            2,
            3
          ],
          "h": 480,
          "linearity": 1,
          "maxduration": 60,
          "mimes": [
            "video/mp4",
            "video/3gpp",
            "video/3gpp2",
            "video/x-m4v"
          ],
          "minduration": 5,
          "placement": 5,
          "playbackmethod": [
            1
          ],
          "pos": 7,
          "protocols": [
            2,
            3,
            4,
            5,
            6,
            7
          ],
          "skipafter": 5,
          "skipmin": 0,
          "startdelay": 0,
          "w": 320
        }
      }
    ],
    "regs": {
      "ext": {
        "ccpa": 1,
        "gdpr": 0,
        "us_privacy": "1YN-"
      }
    },
    "source": {
      "ext": {
        "omidpn": "applovin",
        "omidpv": "1.3.30-Applovin",
        "schain": {
          "complete": 1,
          "nodes": [
            {
              "asi": "applovin.com",
              "hp": 1,
              "rid": "9c1c929c2dd7c09455cdab98072eef78f12f4fcf",
              "sid": "842af0f98ced43638c9bfa1e8293f364"
            }
          ],
          "ver": "1.0"
        }
      }
    },
    "tmax": 1000,
    "user": {
      "ext": {
        "gdpr": 0
      },
      "id": "62dd4979-f1e8-4e8c-a988-c89bc64d6e0c"
    }
  }"""

    /**
     * Follows the same layout, with the same id, rid and sid pairing. The sdk_version keys are
     * stored alphabetically as major, micro, minor, so the values 11, 3, 5 read as version 11.5.3,
     * matching its displaymanagerver. The other samples read 11, 4, 4 as 11.4.4 in the same way.
     * Its video battr adds 16 after 17, and the session_depth metric is 19, equal to 0 rewarded
     * plus 2 full plus 17 banner. The banner sample shows the same sum, 12 plus 97 plus 4308
     * equals 4417, and the interstitial shows 4 plus 18 plus 126 equals 148, so keep the parts and
     * the total consistent when editing.
     */
    private const val rewardedBidRequest = """{
    "app": {
      "bundle": "se.maginteractive.rumble.free",
      "cat": [
        "IAB9-30"
      ],
      "content": {},
      "ext": {
        "orientation_lock": "portrait"
      },
      "id": "de0ec9c21f4e934b9040c5cff3dc67ed",
      "name": "Ruzzle",
      "publisher": {
        "ext": {
          "installed_sdk": {
            "id": "APPLOVIN_EXCHANGE",
            "sdk_version": {
              "major": 11,
              "micro": 3,
              "minor": 5
            }
          }
        },
        "id": "7ab7d87e0c87cde6d64140beba796363",
        "name": "MAG Interactive"
      },
      "storeurl": "https://play.google.com/store/apps/details?id=se.maginteractive.rumble.free",
      "ver": "3.8.7"
    },
    "at": 1,
    "badv": [
      "zynga.com",
      "wildpandagame.com",
      "wildlifestudios.com",
      "unicostudio.co",
      "productmadness.com",
      "peoplefun.com",
      "bigo.tv",
      "lionstudios.cc",
      "badoo.com",
      "bbumgames.com",
      "dating.com",
      "getcomunix.com",
      "mobilityware.com",
      "in.parimatch.com",
      "dreamloftgames.com",
      "fiogonia.com",
      "playtika.com",
      "bumble.com",
      "fungames-forfree.com",
      "funstage.com",
      "gamecircus.com",
      "igg.com",
      "gopuff.com",
      "bigfishgames.com",
      "huuugegames.com",
      "papayagaming.com",
      "mobeegaming.com",
      "murka.com",
      "https://wakeapp.ru/?_locale=en",
      "https://cyber-z.co.jp/"
    ],
    "bcat": [
      "IAB26-4",
      "IAB26-2",
      "IAB25-6",
      "IAB25-5",
      "IAB25-4",
      "IAB25-3",
      "IAB25-1",
      "IAB25-7",
      "IAB8-18",
      "IAB26-3",
      "IAB26-1",
      "IAB8-5",
      "IAB25-2",
      "IAB11-4"
    ],
    "device": {
      "carrier": "tmobile",
      "connectiontype": 2,
      "devicetype": 4,
      "dnt": 0,
      "ext": {},
      "geo": {
        "city": "San Antonio",
        "country": "USA",
        "dma": "641",
        "ext": {
          "isp": "T-Mobile USA",
          "org": "T-Mobile USA"
        },
        "ipservice": 3,
        "lat": 29.4963,
        "lon": -98.4004,
        "long": -98.4004,
        "metro": "641",
        "region": "tx",
        "type": 2,
        "zip": "78218"
      },
      "h": 1755,
      "hwv": "r9q",
      "ifa": "40f53912-86bd-43e6-bde5-d05f0972ba78",
      "ip": "203.0.113.3",
      "js": 1,
      "language": "en",
      "lmt": 0,
      "make": "samsung",
      "model": "SM-G990U",
      "os": "Android",
      "osv": "12.0.0",
      "ppi": 360,
      "pxratio": 2.25,
      "ua": "Mozilla/5.0 (Linux; Android 12; SM-G990U Build/SP1A.210812.016; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/107.0.5304.105 Mobile Safari/537.36",
      "w": 810
    },
    "id": "f85b46182602d7772eaaf742b49ec6e9af29aa3d",
    "imp": [
      {
        "banner": {
          "api": [
            3,
            5,
            6,
            7
          ],
          "battr": [
            1,
            2,
            5,
            8,
            9,
            14,
            17
          ],
          "btype": [
            1,
            4
          ],
          "ext": {
            "bannertype": "rewarded"
          },
          "format": [
            {
              "h": 480,
              "w": 320
            }
          ],
          "h": 480,
          "id": "1",
          "pos": 7,
          "w": 320
        },
        "bidfloor": 0.01,
        "bidfloorcur": "USD",
        "displaymanager": "applovin",
        "displaymanagerver": "11.5.3",
        "exp": 14400,
        "ext": {},
        "id": "1",
        "instl": 1,
        "metric": [
          {
            "type": "session_depth_rewarded",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_full",
            "value": 2,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_banner",
            "value": 17,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_medium_rectangle",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth_native",
            "value": 0,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_depth",
            "value": 19,
            "vendor": "EXCHANGE"
          },
          {
            "type": "session_duration",
            "value": 0,
            "vendor": "EXCHANGE"
          }
        ],
        "rwdd": 1,
        "secure": 1,
        "tagid": "56398b200faa52f1:",
        "video": {
          "api": [
            3,
            5,
            6,
            7
          ],
          "battr": [
            1,
            2,
            5,
            8,
            9,
            14,
            17,
            16
          ],
          "companiontype": [
            1,
            2,
            3
          ],
          "ext": {
            "videotype": "rewarded"
          },
          "h": 480,
          "linearity": 1,
          "maxduration": 30,
          "mimes": [
            "video/mp4",
            "video/3gpp",
            "video/3gpp2",
            "video/x-m4v"
          ],
          "minduration": 5,
          "placement": 5,
          "playbackmethod": [
            1
          ],
          "pos": 7,
          "protocols": [
            2,
            3,
            7
          ],
          "skipafter": 5,
          "skipmin": 0,
          "startdelay": 0,
          "w": 320
        }
      }
    ],
    "regs": {
      "ext": {
        "ccpa": 0,
        "gdpr": 0,
        "us_privacy": "1---"
      }
    },
    "source": {
      "ext": {
        "omidpn": "applovin",
        "omidpv": "1.3.30-Applovin",
        "schain": {
          "complete": 1,
          "nodes": [
            {
              "asi": "applovin.com",
              "hp": 1,
              "rid": "f85b46182602d7772eaaf742b49ec6e9af29aa3d",
              "sid": "7ab7d87e0c87cde6d64140beba796363"
            }
          ],
          "ver": "1.0"
        }
      }
    },
    "tmax": 1000,
    "user": {
      "ext": {
        "gdpr": 0
      },
      "id": "19cdbbba-db49-4384-8f7c-d11eefa11896"
    }
  }"""
    // endregion

}
