/*
 * Command-line entry point that parses the arguments once and runs one action, checked in a fixed
 * order. The order is: print the host name and node id, print info, print the version banner, or
 * install a license. Otherwise it starts an interactive shell when there are no arguments, or
 * hands the parsed options to the command runner. Any exception prints its message and ends the
 * process with exit status -1.
 */
package cdata.jdbc.harperdb;

import DrabeTor.CommandLine;
import DrabeTor.InteractiveShell;
import DrabeTor.ParsedArguments;
import DrabeTor.DriverCommandHandler;
import DrabeTor.LicenseValidator;
import DrabeTor.Config;

import java.io.InputStreamReader;

public class HarperDBDriverMain
{
  public static void main(String[] args)
  {
    try
    {
      ParsedArguments parsed = CommandLine.parse(args);
      if (parsed.has(CommandLine.NODE_ID)) {
        // Fallback host name used when the lookup throws, so a node id is still computed and
        // printed before the error is reported.
        String hostname = "00000000";
        Exception hostnameError = null;
        try
        {
          hostname = LicenseValidator.LIC_GETHOSTNAME();
        } catch (Exception e) {
          hostnameError = e;
        }
        String nodeId = LicenseValidator.LIC_GETNODEID(hostname);
        System.out.println("Hostname: " + hostname + "\tNodeId: " + nodeId);

        if (hostnameError != null)
          System.out.println("Error getting hostname: " + hostnameError.getMessage()); 
      }
      else {
        if (parsed.has(CommandLine.INFO)) {
          String helpUrl = Config.get("HelpURL");
          String sku = Config.get("SKU");
          System.out.println("7433\r\nSKU: " + sku + "\r\nHelp URL: " + helpUrl);
        } else {
          if (parsed.has(CommandLine.VERSION)) {
            System.out.println("\r\nAcme JDBC Driver for HarperDB 2019 (Build: 19.0.7433.0)\r\nCopyright (c) 2020 Acme Corp. - All rights reserved.");
          }
          else {
            if (parsed.has(CommandLine.INSTALL_LICENSE)) {
              harperdb2019LicenseInstaller installer = new harperdb2019LicenseInstaller();
              installer.setResponseReader(new InputStreamReader(System.in));
              installer.install(); return;
            }
            // Only a null or empty argument array opens the interactive shell; otherwise the
            // parsed options go to the command runner.
            if ((args == null) || (args.length == 0))
              new InteractiveShell("en").start();
            else
              CommandLine.run(new DriverCommandHandler(), parsed, "Acme JDBC Driver For HarperDB 2019");
          }
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Error: " + e.getMessage());
      System.exit(-1);
    }
  }
}
