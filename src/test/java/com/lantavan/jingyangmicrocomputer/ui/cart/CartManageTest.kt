/*
 * Seeds the server cart of a code-logged-in user with two goods through CartRepository, then opens
 * the cart screen and taps its plus, minus and delete controls. Each change is checked both on the
 * server and in the rows. server() reads the cart back as goods_id to goods_num. The local row()
 * scrolls and lays out the RecyclerView until the given adapter position shows the given name,
 * since rows are bound only after the cart answer arrives.
 */
package com.lantavan.jingyangmicrocomputer.ui.cart

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lantavan.jingyangmicrocomputer.R
import com.lantavan.jingyangmicrocomputer.logInByCode
import com.lantavan.jingyangmicrocomputer.model.CartRepository
import com.lantavan.jingyangmicrocomputer.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** One more of a cart entry, one less of an entry at 1 removes it, the delete button empties the cart. */
@RunWith(RobolectricTestRunner::class)
class CartManageTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun plusMinusAndDeleteChangeTheServersCart() {
        logInByCode("13913000015")
        val carts = GlobalContext.get().get<CartRepository>()
        runBlocking {
            // Goods 2 and 11 start at count 1 each; the checks below expect goods 2 at row 1 and
            // goods 11 at row 2.
            carts.cartAdd("2", "1", "3", "")
            carts.cartAdd("11", "1", "19", "")
        }
        fun server() = runBlocking { carts.cartList() }.data!!.cartList.associate { it.goods_id to it.goods_num }
        // visible() attaches the window so the list gets a real size, which relayout reuses as its
        // exact measure specs.
        val cart = Robolectric.buildActivity(CartIndexActivity::class.java).setup().visible().get()
        val fragment = cart.supportFragmentManager.fragments.filterIsInstance<CartFragment>().first()
        val root = fragment.requireView()
        val rows = root.findViewById<RecyclerView>(R.id.rv_main)
        fun relayout() {
            // Exact specs keep the list at its current size, and layout then binds rows for
            // whatever data the adapter holds now.
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.height, View.MeasureSpec.EXACTLY))
            rows.layout(rows.left, rows.top, rows.right, rows.bottom)
        }
        fun names(): List<String> {
            relayout()
            return (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tv_mall_name)?.text?.toString() }
        }
        // position 0 is the list's header
        fun row(at: Int, name: String): View {
            waitFor("the row of $name") {
                // Scrolling first makes sure the position is laid out, so
                // findViewHolderForAdapterPosition can return a holder for it.
                rows.scrollToPosition(at)
                relayout()
                rows.findViewHolderForAdapterPosition(at)?.itemView?.findViewById<TextView>(R.id.tv_mall_name)?.text?.toString() == name
            }
            return rows.findViewHolderForAdapterPosition(at)!!.itemView
        }

        row(1, "布洛芬缓释胶囊").findViewById<View>(R.id.iv_add).performClick()
        // Plus raises goods 2 from 1 to 2 while goods 11 stays at 1.
        waitFor("one more on the server") { server() == mapOf("2" to 2, "11" to 1) }
        // The total is read only after the server has confirmed the new count.
        assertEquals("¥42.10", root.findViewById<TextView>(R.id.tv_all_price).text.toString())

        row(2, "炉甘石洗剂").findViewById<View>(R.id.iv_minus).performClick()
        // Minus on an entry at count 1 removes goods 11 from the server cart entirely and does not
        // leave it at 0.
        waitFor("the entry removed on the server") { server() == mapOf("2" to 2) }
        // names() lays the list out again on each poll, so the removed row drops out once the
        // adapter has the new list.
        waitFor("the row gone") { names() == listOf("布洛芬缓释胶囊") }

        root.findViewById<View>(R.id.tv_delete).performClick()
        // The delete button must empty the server cart and then the list.
        waitFor("the cart emptied on the server") { server().isEmpty() }
        waitFor("no rows") { names().isEmpty() }
    }
}
