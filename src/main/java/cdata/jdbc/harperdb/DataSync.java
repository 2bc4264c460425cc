/*
 * Fills string arrays supplied by the caller with fixed product identifiers and with the result of
 * a license read, so array slots act as output values.
 */
package cdata.jdbc.harperdb;

import DrabeTor.LicenseCheck;

public class DataSync {
  public static void GetPROD(String[] output) {
    output[0] = "FHPEV";
    output[1] = "7433";
  }

  public static void CheckLicense(String[] output) throws Exception {
    output[0] = "1";
    output[1] = "0";
    output[2] = "";
    int[] status = new int[1];
    output[2] = LicenseCheck.readLicense(25, new HarperDBDriver().getClass(), new int[1], status);
    long value = status[0];
    // A positive status sets code 1, while zero or a negative status sets 2; slot 1 keeps the raw
    // status as text.
    if (value > 0) {
      output[0] = "1";
    } else {
      output[0] = "2";
    }
    output[1] = value + "";
  }
}
