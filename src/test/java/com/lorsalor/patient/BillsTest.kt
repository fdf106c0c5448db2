/*
 * Robolectric tests of the bill list, a single bill, Bluetooth printing and the payment receipt
 * dialog. Each test starts with AppRunner.fresh and a patient login. setUp then writes into clinic
 * c1 a second patient, five completed appointments over 10–12 Mar 2024 and three medicine rows, so
 * every total can be worked out by hand. Screens are driven by clicks, and the activities they ask
 * for are launched by hand through AppRunner. Bluetooth is the shadow adapter with one bonded
 * device. Shares are checked through the started ACTION_SEND intent and the file it names.
 * MainApplication.btsocket is static state shared across tests, so setUp resets it.
 */
package com.lorsalor.patient

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.lorsalor.patient.app.MainApplication
import com.lorsalor.patient.prefs.Prefs
import com.lorsalor.patient.view.bill.BillActivity
import com.lorsalor.patient.view.bill.BillDetailActivity
import com.lorsalor.patient.view.bluetooth.DeviceList
import com.lorsalor.patient.view.settings.PaymentStatusDialogFragment
import com.lorsalor.patient.view.settings.SettingsActivity
import com.razorpay.PaymentData
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BillsTest {
    /**
     * A getter rather than a stored value, because Robolectric gives each test a new Application,
     * so it is looked up on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    /**
     * Splits the path at its last slash: "clinics/c1/appointments/a1" writes document a1 of
     * collection clinics/c1/appointments. The pairs become the fields, and a later pair wins on a
     * repeated key.
     */
    private fun put(path: String, vararg f: Pair<String, Any>) { FirebaseFirestore.getInstance().collection(path.substringBeforeLast("/")).document(path.substringAfterLast("/")).set(mapOf(*f)) }

    /**
     * Every appointment written here is Completed with doctor u1, which is why the detail intent
     * later carries doctorId u1. The fee and medicineCost are strings, so the screens must parse
     * them.
     */
    private fun appt(id: String, patient: String, raised: Date, fee: String, med: String, mode: String) =
        put("clinics/c1/appointments/$id", "patient_id" to patient, "raisedDate" to raised, "fee" to fee, "medicineCost" to med,
            "modeofpayment" to mode, "status" to "Completed", "severity" to "High", "doctor" to "u1")

    /**
     * Parsed in the default time zone, with a one-based month, unlike the zero-based month passed
     * to pick.
     */
    private fun at(s: String) = SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s)!!

    private lateinit var dashboard: Activity

    @Before
    fun setUp() {
        // Reseeds the store and points the data layer at this test's Application before anything
        // reads them.
        AppRunner.fresh()
        // The printer socket is a static on MainApplication and would otherwise carry a connection
        // from an earlier test into this one.
        MainApplication.btsocket = null
        // One app per process on a device: FileProvider keeps its roots in a static cache, made for an earlier test's app.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The login runs before the writes below, and every later screen is opened from this
        // dashboard.
        dashboard = AppRunner.login()
        // A second patient, so rows of two patients can be told apart. Its care_of and age
        // reappear on the list as "MOHAN" and "41 Y".
        put("clinics/c1/patientList/p2", "patient_name" to "Arun Das", "patient_id" to "P0002", "patient_mobile_number" to "5550100201",
            "gender" to "Male", "age" to "41", "care_of" to "Mohan")
        // a1–a4 fall on 10–11 Mar and a5 on 12 Mar, outside the searched range. a1–a4 give fees
        // 200+300+150+100 = 750 and medicines 50+120.75 = 170.75, which the list shows as 170.
        appt("a1", "P0001", at("2024-03-10 09:30"), "200", "50", "Cash")
        appt("a2", "P0002", at("2024-03-10 18:00"), "300", "120.75", "Card")
        appt("a3", "P0001", at("2024-03-11 11:00"), "150", "0", "UPI")
        appt("a4", "P0002", at("2024-03-11 20:00"), "100", "0", "Paytm")
        appt("a5", "P0001", at("2024-03-12 10:00"), "500", "0", "Cash")
        // m1 and m2 belong to a1 and add up to 2×10 + 1×30 = 50, matching a1's medicineCost. These
        // are the lines the printed bill lists.
        put("clinics/c1/medicines/m1", "appointmentId" to "a1", "medicinename" to "Paracetamol", "quantity" to "2", "unitmrp" to "10")
        put("clinics/c1/medicines/m2", "appointmentId" to "a1", "medicinename" to "Cough syrup", "quantity" to "1", "unitmrp" to "30")
        put("clinics/c1/medicines/m3", "appointmentId" to "a2", "medicinename" to "Other", "quantity" to "1", "unitmrp" to "99")
        // Lets the writes reach the app before a test opens any screen.
        AppRunner.settle()
    }

    /**
     * Clicks a date field and drives the picker it shows under the tag Datepickerdialog. m is
     * zero-based, so (2024, 2, 10) means 10 Mar 2024. Pressing the dialog's OK button is what
     * hands the date to the screen.
     */
    private fun pick(a: AppCompatActivity, field: Int, y: Int, m: Int, d: Int) {
        a.findViewById<View>(field).performClick()
        AppRunner.settle(100)
        val dlg = a.supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
        dlg.onDayOfMonthSelected(y, m, d)
        dlg.requireDialog().findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        AppRunner.settle(100)
    }

    /** Bills for 10-11 Mar 2024, searched through the pickers. */
    private fun bills(): BillActivity {
        val bills = AppRunner.open(dashboard, R.id.btn_bills) as BillActivity
        AppRunner.settle()
        pick(bills, R.id.start_date, 2024, 2, 10)
        pick(bills, R.id.end_date, 2024, 2, 11)
        // The list is filtered to the picked range only when search is clicked.
        bills.findViewById<View>(R.id.search).performClick()
        AppRunner.settle()
        return bills
    }

    /** Taps the first bill row and opens the bill it asks for. */
    private fun firstBill(bills: BillActivity): Activity {
        // The row must be laid out to have a view holder. Position 0 is the earliest bill of the
        // range: a1, Meera Nair, 09:30 on 10 Mar.
        bills.findViewById<RecyclerView>(R.id.bill_recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row click only asks for an activity, so it is launched here by hand.
        val bill = AppRunner.launch(AppRunner.nextStarted()!!)
        AppRunner.settle()
        return bill
    }

    /**
     * Grants BLUETOOTH_CONNECT and bonds one device to the shadow adapter. Both the printer list
     * and the connection find this device by its address.
     */
    private fun pairedPrinter() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setName("BT Printer")
        shadowOf(adapter).setBondedDevices(setOf(device))
    }

    /** In the printer list [host] started, chooses the paired printer; hands the list's result back to [host]. */
    private fun choosePrinter(host: Activity) {
        // The printer list is started for a result. Its intent is taken from the for-result queue,
        // and the outcome reaches host only through receiveResult below.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(DeviceList::class.java.name, started.intent.component!!.className)
        val list = Robolectric.buildActivity(DeviceList::class.java, started.intent).setup().get()
        // The list is the content view's only child, not a view with an id. Each entry reads name,
        // newline, address.
        val view = list.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        assertEquals("BT Printer\n00:11:22:33:44:55", view.adapter.getItem(0))
        // A click on the first entry must finish the list. Its result code is then passed back
        // with no data.
        view.performItemClick(null, 0, 0)
        AppRunner.settle(500)
        assertTrue(list.isFinishing)
        shadowOf(host).receiveResult(started.intent, shadowOf(list).resultCode, null)
    }

    /** Settings > Printer > the paired printer. */
    private fun connectFromSettings() {
        // A new SettingsActivity, not one opened from the dashboard. The connection it makes is
        // kept in MainApplication.btsocket, so it outlives this screen.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_printer).performClick()
        choosePrinter(settings)
    }

    /**
     * The next started intent must be ACTION_SEND with a FileProvider URI whose last segment
     * starts with prefix. Exactly one non-empty file with that prefix must exist in the external
     * Pictures folder; single fails on zero matches or on two.
     */
    private fun assertShared(prefix: String) {
        val send = AppRunner.nextStarted()!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.lorsalor.patient.fileprovider", send.data!!.authority)
        assertTrue(send.data!!.lastPathSegment!!.startsWith(prefix))
        assertTrue(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single { it.name.startsWith(prefix) }.length() > 0)
    }

    @Test
    fun billsOfTwoDaysAreListedAndTotalledByPaymentMode() {
        val bills = bills()
        val rows = bills.findViewById<RecyclerView>(R.id.bill_recycler_view)
        // Only a1–a4: a5 on 12 Mar lies outside the picked range.
        assertEquals(4, rows.adapter!!.itemCount)
        val texts = AppRunner.texts(bills)
        // Mode totals add fee and medicine per appointment and drop fractions. Cash is a1's 200 +
        // 50 = 250, Card is a2's 300 + 120.75 shown as 420, UPI is 150 and Paytm 100. Total Amount
        // 920 is 750 in fees plus 170 in medicine.
        for (t in listOf("Total Patient : 4", "Total Amount : 920", "Medicine : 170 | Fee : 750", "Cash\n250", "Paytm\n100", "Card\n420", "UPI\n150"))
            assertTrue(t, t in texts)
        // No progress or error dialog may still be showing once the search is done.
        assertNull(openDialog())
        // Each row is scrolled into view first, because off-screen rows have no view holder. A
        // row's first text is the patient name.
        val shown = (0..3).map { rows.scrollToPosition(it); AppRunner.settle(100); AppRunner.texts(rows.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("Meera Nair", "Arun Das", "Meera Nair", "Arun Das"), shown.map { it[0] })
        // Row 1 is a2: care_of in capitals, age with a Y, and the medicine cost 120.75 without its
        // fraction.
        assertTrue(shown[1].containsAll(listOf("5550100201", "MOHAN", "41 Y", "P0002", "Completed", "Payment 300", "Medicine 120")))
        // A zero medicine cost, as on a3, shows no medicine line at all.
        assertFalse("Medicine 0" in shown[2])
        rows.scrollToPosition(1)
        AppRunner.settle(100)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val open = AppRunner.nextStarted()!!
        assertEquals(BillDetailActivity::class.java.name, open.component!!.className)
        // The detail intent carries the appointment id, the patient id under the key clinic_id,
        // the name, the fee, the doctor and the raised day as yyyy-MM-dd.
        assertEquals(listOf("a2", "P0002", "Arun Das", "300", "u1", "2024-03-10"),
            listOf("appointmentID", "clinic_id", "patientName", "payment", "doctorId", "date").map { open.getStringExtra(it) })
    }

    /**
     * The latest dialog, but only while it is still showing; otherwise null.
     */
    private fun openDialog() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun anUnreadableFeeAddsNothingAnOtherModeCountsAsCashAndAnEmptyRangeClearsTheList() {
        // Both are stamped now, and no dates are picked before search, so the list's starting
        // range must cover today while leaving out the March 2024 appointments.
        appt("t1", "P0001", Date(), "free", "0", "Cash")
        appt("t2", "P0002", Date(), "80", "0", "Wallet")
        AppRunner.settle()
        val bills = AppRunner.open(dashboard, R.id.btn_bills) as BillActivity
        bills.findViewById<View>(R.id.search).performClick()
        AppRunner.settle()
        val rows = bills.findViewById<RecyclerView>(R.id.bill_recycler_view)
        assertEquals(2, rows.adapter!!.itemCount)
        // t1's fee "free" cannot be parsed and adds 0. Wallet matches no listed mode and counts as
        // Cash. So Total Amount is 80, Cash 80 and Card 0.
        assertTrue(AppRunner.texts(bills).containsAll(listOf("Total Amount : 80", "Cash\n80", "Card\n0")))
        // 1 Jan 2024 to 1 Jan 2024 holds no appointment, so the list empties and every total
        // returns to 0 instead of keeping the previous figures.
        pick(bills, R.id.start_date, 2024, 0, 1)
        pick(bills, R.id.end_date, 2024, 0, 1)
        bills.findViewById<View>(R.id.search).performClick()
        AppRunner.settle()
        assertEquals(0, rows.adapter!!.itemCount)
        assertTrue(AppRunner.texts(bills).containsAll(listOf("Total Patient : 0", "Total Amount : 0", "Cash\n0")))
    }

    @Test
    fun aBillShowsClinicDoctorPatientAndMedicineCostAndSharesItsImage() {
        // The first bill is a1: fee 200 and medicine 50 add up to the 250 shown. The clinic,
        // doctor and mobile come from the seeded clinic c1.
        val bill = firstBill(bills())
        val texts = AppRunner.texts(bill)
        for (t in listOf("Green Valley Clinic", "Dr. Asha Rao ( MBBS )", "5550100101", "Meera Nair", "P0001", "34", "Female",
                "Date: 10 Mar 2024", "200", "50", "250"))
            assertTrue(t, t in texts)
        assertNull(openDialog())
        bill.findViewById<View>(R.id.share).performClick()
        // The bill image is shared as a file named after the appointment id.
        assertShared("BILL_a1")
    }

    @Test
    fun settingsConnectsThePairedPrinterAndPrintSendsTheBillToIt() {
        pairedPrinter()
        // The device's RFCOMM socket from the shadow adapter. The identity check below requires
        // the app to connect this same socket, so its writes land in this socket's output sink.
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID())
        val printed = ByteArrayOutputStream()
        val sink = shadowOf(socket).outputStreamSink
        // Drains the sink on a daemon thread, so the thread cannot keep the JVM alive. A negative
        // read or an IOException ends it. printed is locked because this thread writes it while
        // the test thread reads it.
        Thread {
            val b = ByteArray(512)
            try { while (true) { val n = sink.read(b); if (n < 0) break; synchronized(printed) { printed.write(b, 0, n) } } } catch (e: IOException) { }
        }.apply { isDaemon = true }.start()

        connectFromSettings()
        assertEquals("Device successfully Connected", ShadowToast.getTextOfLatestToast())
        assertTrue(MainApplication.btsocket === socket && socket.isConnected)

        firstBill(bills()).findViewById<View>(R.id.print).performClick()
        AppRunner.settle(300)
        val bytes = synchronized(printed) { printed.toByteArray() }
        // ISO-8859-1 maps each byte to one char, so the printer's control bytes reach the string
        // unchanged.
        val text = String(bytes, Charsets.ISO_8859_1)
        println(text)
        // The printed bill upper-cases names and prices Paracetamol's 2 × 10 at 20/-. Two
        // medicines total 50/-, the fee is 200/- and the grand total is 250/-.
        for (t in listOf("GREEN VALLEY CLINIC", "Clinic ID: CL1001", "Contact: +91-5550100100", "Patient's UID: P0001",
                "Patient's Name: MEERA NAIR", "Mobile Number: 5550100200", "a  Paracetamol", " 2   20/- ", "b  Cough syrup",
                "01  Total Medicines", "50/- ", "02  Consultation fee", "200/- ", "250/-"))
            assertTrue(t, t in text)
        // The output must begin with exactly these control bytes followed by the clinic name, so
        // any change to the header's bytes or their order fails here.
        assertTrue(text.startsWith("\u001b!\u0003\u001b!\u0008\u001ba\u0001GREEN"))
    }

    @Test
    fun withNoPrinterPrintOpensTheListAndAFailedConnectionIsReported() {
        // Opened directly with an empty payment and appointment a3, whose medicine cost is 0, so
        // the amount shown is 0.
        val bill = AppRunner.launch(Intent(app, BillDetailActivity::class.java).putExtra("patientName", "Meera Nair")
            .putExtra("payment", "").putExtra("clinic_id", "P0001").putExtra("appointmentID", "a3").putExtra("date", "2024-03-11"))
        AppRunner.settle()
        assertTrue(AppRunner.texts(bill).containsAll(listOf("0", "Date: 11 Mar 2024")))
        pairedPrinter()
        val socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID())
        // Every connect on this socket throws, so choosing the printer cannot produce a
        // connection.
        shadowOf(socket).setConnectException(IOException("refused"))
        socket.close()
        // With btsocket null, Print opens the printer list instead of printing.
        bill.findViewById<View>(R.id.print).performClick()
        choosePrinter(bill)
        // The refused connection leaves btsocket null.
        assertNull(MainApplication.btsocket)
        connectFromSettings()
        // Settings reports the same refusal with a toast.
        assertEquals("Device not connected", ShadowToast.getTextOfLatestToast())
        assertNull(MainApplication.btsocket)
    }

    @Test
    fun aBillOpensWithNeitherALogoFileNorAStoredClinic() {
        // Clears every stored preference, so the bill has no stored clinic to show, yet it must
        // still open.
        Prefs.removePrefs(app)
        // No appointmentID extra either: the screen gets only the name, patient id, payment and
        // date.
        val bill = AppRunner.launch(Intent(app, BillDetailActivity::class.java).putExtra("patientName", "Meera Nair")
            .putExtra("payment", "80").putExtra("clinic_id", "P0001").putExtra("date", "2024-03-11"))
        AppRunner.settle()
        assertTrue(AppRunner.texts(bill).containsAll(listOf("Meera Nair", "P0001", "80", "Date: 11 Mar 2024")))
    }

    /**
     * Shows the payment status dialog over a SettingsActivity with order_77, fee 1000, GST 180 and
     * total 1180. paymentId is written by reflection when given and left unset for null.
     */
    private fun receipt(status: String, type: String, paymentId: String?): PaymentStatusDialogFragment {
        val host = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val data = PaymentData()
        if (paymentId != null) PaymentData::class.java.getDeclaredField("paymentId").apply { isAccessible = true }.set(data, paymentId)
        val dialog = PaymentStatusDialogFragment()
        dialog.status = status
        dialog.orderInfo = JSONObject().put("order_id", "order_77")
        dialog.paymentData = data
        dialog.paymentType = type
        dialog.totalPaymentt = "1180"
        dialog.totalFee = "1000"
        dialog.totalGST = "180"
        // Shown through the host's fragment manager, and the settle lets the commit run before the
        // view is read.
        dialog.show(host.supportFragmentManager, "status")
        AppRunner.settle()
        return dialog
    }

    @Test
    fun aCapturedPaymentShowsItsReceiptSharesItAndOkClosesIt() {
        val dialog = receipt("CAPTURED", "Annual", "pay_9")
        val texts = AppRunner.texts(dialog.requireView())
        // Type Annual labels the fee as Annual Subscription. The order id from orderInfo appears
        // as the Transaction Number.
        for (t in listOf("Payment Successful", "Transaction Number : order_77", "Annual Subscription :", "Rs 1000", "Rs 180", "Rs 1180"))
            assertTrue(t, t in texts)
        assertTrue(texts.any { it.startsWith("Transaction Date : ") })
        dialog.requireView().findViewById<View>(R.id.btn_share).performClick()
        // The receipt file takes the payment id, pay_9, into its name.
        assertShared("RECEIPT_pay_9")
        dialog.requireView().findViewById<View>(R.id.btn_ok).performClick()
        AppRunner.settle()
        // OK must both clear isExits and remove the fragment.
        assertFalse(dialog.isExits)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun anyOtherStatusShowsAFailedSmsPaymentAndShareNamesTheReceiptByTime() {
        // Any status other than CAPTURED shows Payment Fail, and type SMS labels the fee as SMS
        // Charges.
        val dialog = receipt("failed", "SMS", null)
        assertTrue(AppRunner.texts(dialog.requireView()).containsAll(listOf("Payment Fail", "SMS Charges :", "Rs 1000")))
        dialog.requireView().findViewById<View>(R.id.btn_share).performClick()
        // With no payment id the receipt is named by the current time; the check goes down to
        // today's date.
        assertShared("RECEIPT_" + SimpleDateFormat("yyyyMMdd").format(Date()))
    }
}
