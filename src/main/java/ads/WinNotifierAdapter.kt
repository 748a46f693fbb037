package ads

import network.PersistentHttpRequest

/**
 * Sends the win notice: the bid's burl with the auction price filled in.
 */
internal class WinNotifierAdapter(private val persistentHttpRequest: PersistentHttpRequest) : WinNotifier {
    override fun notifyWin(burl: String, price: Float?) {
        // The price may be null and is passed to replaceAuctionPrice as given.
        persistentHttpRequest.send(replaceAuctionPrice(burl, price))
    }
}
