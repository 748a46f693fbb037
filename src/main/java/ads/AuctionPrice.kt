/*
 * Keeps one lazily built win-notifier adapter and fills the auction-price macro in burl strings.
 */
package ads

private val adapterHolder = lazy(AdapterFactory)

private val auctionPricePattern = "\\$\\{AUCTION_PRICE\\}".toRegex()

public fun getWinNotifier(): WinNotifier = getAdapter()

/**
 * Replaces every literal ${AUCTION_PRICE}. For example, price 2.5 inserts "2.5", and a null price
 * inserts nothing.
 */
public fun replaceAuctionPrice(burl: String, price: Float?): String =
    auctionPricePattern.replace(burl, price?.toString() ?: "")

private fun getAdapter(): WinNotifierAdapter = adapterHolder.value
