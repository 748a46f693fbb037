package ads.banner

/**
 * The loaded bid's billing data: its burl and the price that fills ${AUCTION_PRICE}.
 */
class BUrlData(val burl: String, val price: Float?)
