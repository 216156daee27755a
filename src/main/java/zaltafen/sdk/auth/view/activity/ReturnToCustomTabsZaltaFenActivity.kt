/*
 * Defines an activity that closes itself as soon as it is created.
 */
package zaltafen.sdk.auth.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

internal class ReturnToCustomTabsZaltaFenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No layout is ever set before finishing.
        finish()
    }
}
