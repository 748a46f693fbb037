/*
 * Lets ad.vast.viewmodel code use companion.controller.AdViewModel as AdViewModel.
 */
package ad.vast.viewmodel

typealias AdViewModel = companion.controller.AdViewModel
