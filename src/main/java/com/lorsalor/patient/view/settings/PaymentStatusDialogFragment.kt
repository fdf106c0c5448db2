/*
 * Shows a payment receipt after a Razorpay payment and lets the user share it as an image. The
 * caller fills the public fields before the dialog appears, and onViewCreated reads them once to
 * fill the receipt. A "captured" status shows success, and any other value shows failure. Share
 * renders the receipt layout into a PNG file in the app's pictures directory and sends it through
 * a FileProvider URI. isExits is true from creation until OK is pressed or the fragment is
 * destroyed.
 */
package com.lorsalor.patient.view.settings

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.BitmapCompat
import androidx.fragment.app.DialogFragment
import com.lorsalor.patient.R
import com.razorpay.PaymentData
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

class PaymentStatusDialogFragment : DialogFragment() {

    /**
     * These are read only in onViewCreated, so changes made after the view exists do not reach the
     * screen.
     */
    var paymentData: PaymentData? = null
    var status: String = ""
    var orderInfo: JSONObject? = null
    var isExits: Boolean = false
    var paymentType: String = ""
    var totalPaymentt: String = ""
    var totalFee: String = ""
    var totalGST: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isExits = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frag_payment_status, container, false)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The receipt takes the screen's width, so every line of it shows whole.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        isExits = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isExits = true
        // The status is lowercased, so any casing of "captured" counts as success, while an empty
        // or unknown status shows the failure screen.
        when (status.lowercase()) {
            "captured" -> {
                requireView().findViewById<ImageView>(R.id.payment_status_icon)
                    .setImageResource(R.drawable.payment_success)
                requireView().findViewById<TextView>(R.id.tv_payment_status)
                    .setText("Payment Successful")
                requireView().findViewById<TextView>(R.id.tv_payment_status_info)
                    .setText("Your payment has been processed!\nDetails of transaction are included below")
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.payment_status_icon)
                    .setImageResource(R.drawable.payment_fail)
                requireView().findViewById<TextView>(R.id.tv_payment_status)
                    .setText("Payment Fail")
                requireView().findViewById<TextView>(R.id.tv_payment_status_info)
                    .setText("Your payment could not be processed!\nDetails of transaction are included below")
            }
        }
        // This throws if orderInfo is null, if it has no "order_id" (JSONObject.get throws
        // JSONException), or if that value is not a String.
        val orderId = orderInfo!!.get("order_id") as String
        // The date shown is when this view was built, formatted in the device's default locale,
        // not a time taken from the payment data.
        val sdf = SimpleDateFormat("MMM dd, yyyy hh:mm a")
        val dateTime = sdf.format(Date())
        requireView().findViewById<TextView>(R.id.tv_transaction_no).text =
            "Transaction Number : $orderId"
        requireView().findViewById<TextView>(R.id.tv_transaction_date).text =
            "Transaction Date : $dateTime"

        requireView().findViewById<TextView>(R.id.tv_total_amount_value).text = "Rs " + totalPaymentt
        // Only the label depends on the type: exactly "SMS" gets the SMS label and any other value
        // is treated as the annual subscription. The amounts are shown as given, with "Rs " in
        // front.
        if (paymentType == "SMS") {
            requireView().findViewById<TextView>(R.id.tv_payment_lable).text = "SMS Charges :"
            requireView().findViewById<TextView>(R.id.tv_payment_value).text = "Rs " + totalFee
            requireView().findViewById<TextView>(R.id.tv_tax_value).text = "Rs " + totalGST
        } else {
            requireView().findViewById<TextView>(R.id.tv_payment_lable).text = "Annual Subscription :"
            requireView().findViewById<TextView>(R.id.tv_payment_value).text = "Rs " + totalFee
            requireView().findViewById<TextView>(R.id.tv_tax_value).text = "Rs " + totalGST
        }
        requireView().findViewById<Button>(R.id.btn_share).setOnClickListener {
            // With share set to true, the file returned is the full-size PNG capture and not the
            // recompressed copy.
            val destination = getSharePrescriptionFile(true)
            // The URI is null when the capture failed, and the share intent is then started with
            // no stream.
            val fileUri = if (destination == null) null else FileProvider.getUriForFile(
                activity!!,
                "com.lorsalor.patient.fileprovider", destination
            )
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            val shareIntent = ShareCompat.IntentBuilder.from(activity!!)
                .setStream(fileUri)
                .setType("image/png")
                .intent
                .setAction(Intent.ACTION_SEND)
                .setDataAndType(fileUri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(shareIntent)

        }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            isExits = false
            this.dismiss()
        }
    }


    /**
     * Captures the receipt as it is drawn on screen. The action buttons are hidden first so they
     * stay out of the image, and they are shown again on each path that returns.
     */
    private fun getSharePrescriptionFile(share: Boolean): File? {

        // Hide the action buttons so they are not part of the captured image
        requireView().findViewById<LinearLayout>(R.id.ll_btn_action).visibility = View.GONE

        var fileOutputStream: FileOutputStream? = null
        var imageFile: File
        try {
            imageFile = createCapturedPhoto() ?: return null
        } catch (e: IOException) {
            requireView().findViewById<LinearLayout>(R.id.ll_btn_action).visibility = View.VISIBLE
            return null
        }

        // The bitmap takes the receipt layout's current size, and a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(
            requireView().findViewById<LinearLayout>(R.id.ll_main_view).width,
            requireView().findViewById<LinearLayout>(R.id.ll_main_view).height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        requireView().findViewById<LinearLayout>(R.id.ll_main_view).draw(canvas)

        try {
            fileOutputStream = FileOutputStream(imageFile)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
        try {
            fileOutputStream!!.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The rotation is read from the file's EXIF orientation, and 0 is used when the file
        // cannot be read.
        val rotation = getImageRotation(imageFile)

        // Decode at a reduced scale
        val options = BitmapFactory.Options()
        // Each side is decoded at a quarter of its size, so 1080x1600 becomes 270x400, which is
        // one sixteenth of the pixels.
        options.inSampleSize = 4
        var bitmap2 = BitmapFactory.decodeFile(imageFile.path, options)
        if (rotation != 0) {
            bitmap2 = getBitmapRotatedByDegree(bitmap2, rotation)
        }

        // Only the non-share path swaps in a recompressed copy in private storage.
        if (!share) {
            imageFile = getCompressedFile(bitmap2)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_btn_action).visibility = View.VISIBLE
        return imageFile
    }

    @Throws(IOException::class)
    private fun createCapturedPhoto(): File {
        // The timestamp is used as the name when there is no payment id, and createTempFile adds
        // random digits so names do not clash.
        val timeStamp = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        // getExternalFilesDir can return null, and createTempFile then falls back to the default
        // temporary directory.
        val storageDir = activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        var rid: String? = timeStamp

        if (paymentData != null) {
            if (paymentData!!.paymentId != null) {
                rid = paymentData!!.paymentId
            }
        }

        return File.createTempFile("RECEIPT_$rid", ".jpg", storageDir)
    }

    // FIND IMAGE ROTATION FROM FILE
    private fun getImageRotation(imageFile: File): Int {

        var exif: ExifInterface? = null
        var exifRotation = 0

        try {
            exif = ExifInterface(imageFile.path)
            exifRotation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return if (exif == null)
            0
        else
            exifToDegrees(exifRotation)
    }

    /**
     * Only the three plain rotations map to degrees, and every other orientation, flips included,
     * maps to 0.
     */
    private fun exifToDegrees(rotation: Int): Int {
        when (rotation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return 90
            ExifInterface.ORIENTATION_ROTATE_180 -> return 180
            ExifInterface.ORIENTATION_ROTATE_270 -> return 270
        }
        return 0
    }

    private fun getBitmapRotatedByDegree(bitmap: Bitmap, rotationDegree: Int): Bitmap {
        val matrix = Matrix()
        matrix.preRotate(rotationDegree.toFloat())
        // For 90 or 270 degrees the result's width and height are swapped, and true turns on
        // filtering while it is transformed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun getCompressedFile(bitmapImage: Bitmap): File {
        val cw = ContextWrapper(activity!!.applicationContext)
        // getDir creates the private "saveLogoImage" directory if it does not exist yet.
        val directory = cw.getDir("saveLogoImage", Context.MODE_PRIVATE)

        val fileName = System.currentTimeMillis().toString() + "reportBitmap.jpg"
        val mypath = File(directory, fileName)


        var fos: FileOutputStream? = null
        try {

            fos = FileOutputStream(mypath)
            // Use the compress method on the BitMap object to write image to the OutputStream
            var percentageQuality = 100
            val bitmapAllocationByteCount = BitmapCompat.getAllocationByteCount(bitmapImage)

            // Quality drops once the bitmap's allocation passes 950000 bytes. For example,
            // 4,000,000 bytes gives 95000000 / 4000000 = 23 after integer division, and 950001
            // bytes gives 99. A 270x400 ARGB_8888 bitmap (432,000 bytes) keeps quality 100.
            if (bitmapAllocationByteCount > 950000)
                percentageQuality = 95000000 / bitmapAllocationByteCount

            bitmapImage.compress(Bitmap.CompressFormat.JPEG, percentageQuality, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fos!!.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // The path is returned even when writing failed, because errors are only printed.
        return mypath
    }

}
