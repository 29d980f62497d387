package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * A set of callbacks for events related to a Bluetooth reader.
 */
interface BluetoothReaderListener {

  /**
   * Fired when a software update is available.
   */
  fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {
  }

  /**
   * Fired when the reader starts installing a software update.
   */
  fun onStartInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable?) {
  }

  /**
   * Fired when the reader finishes installing a software update.
   *
   * A non-null `e` indicates abnormal execution.
   */
  fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException? = null) {
  }

  /**
   * Fired when there is a low-battery warning on the reader.
   */
  fun onReportLowBatteryWarning() {
  }

  /**
   * Fired when the reader requests input from the payer, with the accepted input options.
   */
  fun onRequestReaderInput(options: ReaderInputOptions) {
  }

  /**
   * Fired when the reader requests that a message be displayed to the payer.
   */
  fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {
  }

  /**
   * Fired when an event occurs on the reader, like for example, card is inserted into the reader,
   * a card is swiped, a card is tapped, a card is removed from the reader, etc.
   */
  fun onReportReaderEvent(event: ReaderEvent) {
  }

  /**
   * Fired with progress updates during a reader software update.
   */
  fun onReportReaderSoftwareUpdateProgress(progress: Float) {
  }
}
