package scanclient.admintool.gui.licensing;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import scanclient.admintool.AdminToolAntScriptRunner;
import scanclient.admintool.LicensingMgmt;
import scanclient.admintool.Main;
import scanclient.admintool.gui.GenericInfoPanel;
import scanclient.admintool.gui.WizardGuiDriver;
import scanclient.admintool.gui.database.NewDbSummaryPanel;

import daltetec.util.AntScriptRunner;

/**
 * WizardStep driver class for the wizard which allows the user to manually
 * or semi-manually acquire a license.
 **/

public class AcquireLicenseWizardDriver extends WizardGuiDriver
{
	private static final String STEP_INTRO;
	private static final String STEP_AUTO;
	private static final String STEP_MANUAL;
	private static final String STEP_SUMMARY;

	private final GenericInfoPanel introPanel = new GenericInfoPanel();
	final AutoAcquireLicensePanel autoDownloadPanel = new AutoAcquireLicensePanel();
	final ManualAcquireLicensePanel manualDownloadPanel = new ManualAcquireLicensePanel();
	final NewDbSummaryPanel summaryPanel = new NewDbSummaryPanel();
	final LicensingMgmt.LicensingConfiguration licConfig;

	boolean autoWorked = false;
	String licenseKey;
	File licenseFile;

	private static final String[] wizardStrings;

	// Decodes the string table and the step names.
	static
	{
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '%';
		int pos = -1;
		segments: while (true)
		{
			pos++;
			String chunk = encoded.substring (pos, pos + chunkLength);
			int stage = -1;
			while (true)
			{
				String plain = decode (prepare (chunk));
				switch (stage)
				{
					case 0:
						decoded[count++] = plain;
						if ((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt (pos);
							break;
						}
						wizardStrings = decoded;
						STEP_MANUAL = wizardStrings[22];
						STEP_INTRO = wizardStrings[4];
						STEP_SUMMARY = wizardStrings[6];
						STEP_AUTO = wizardStrings[17];
						break segments;
					default:
						decoded[count++] = plain;
						if ((pos += chunkLength) < encodedLength)
						{
							chunkLength = encoded.charAt (pos);
							continue segments;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u0018';
						pos = -1;
						break;
				}
				pos++;
				chunk = encoded.substring (pos, pos + chunkLength);
				stage = 0;
			}
		}
	}


	public AcquireLicenseWizardDriver (LicensingMgmt.LicensingConfiguration licConfig)
	{
		this (licConfig, null);
	}


	public AcquireLicenseWizardDriver (LicensingMgmt.LicensingConfiguration licConfig, String key)
	{
		this.licConfig = licConfig;
		if (key == null)
		{
			currentStep = STEP_INTRO;
		}
		else
		{
			currentStep = STEP_AUTO;
			autoDownloadPanel.setKey (key);
		}

		introPanel.setHeading (wizardStrings[16]);
		introPanel.setText (wizardStrings[18]
			+ Main.getProductName() + wizardStrings[7]);

		// Set the subtitle and message in the summary panel.
		summaryPanel.setSubtitle (wizardStrings[10]);
		summaryPanel.setMessage (wizardStrings[15]);

		// Let the auto download panel switch over to the
		// manual download panel.
		autoDownloadPanel.runOnManualDownloadClick (new Runnable() {
				private static final String manualStep = decode (prepare (""));

				@Override
				public void run()
				{
					wizardGui.doAction (WizardActionType.GO_TO_STEP,
						currentStep = manualStep);
				}

				private static char[] prepare (String s)
				{
					char[] cs = s.toCharArray();
					if (cs.length < 2)
					{
						cs[0] ^= 0xd3;
					}
					return cs;
				}

				private static String decode (char[] cs)
				{
					int length = cs.length;
					for (int i = 0; i < length; i++)
					{
						int key;
						switch (i % 7)
						{
							case 0:
								key = 75;
								break;
							case 1:
								key = 117;
								break;
							case 2:
								key = 48;
								break;
							case 3:
								key = 233;
								break;
							case 4:
								key = 211;
								break;
							case 5:
								key = 89;
								break;
							default:
								key = 211;
								break;
						}
						cs[i] = (char) (cs[i] ^ key);
					}
					return new String (cs).intern();
				}
			});
	}


	@Override
	public String getInitialStep()
	{
		return currentStep;
	}


	@Override
	public String getDialogTitle()
	{
		return wizardStrings[1];
	}


	@Override
	public WizardStep[] getSteps()
	{
		return new WizardStep[] {
			new WizardStep (introPanel, STEP_INTRO),
			new WizardStep (autoDownloadPanel, STEP_AUTO),
			new WizardStep (manualDownloadPanel, STEP_MANUAL),
			new WizardStep (summaryPanel, STEP_SUMMARY),
		};
	}


	@Override
	public WizardAction nextClicked()
	{
		if (currentStep.equals (STEP_INTRO))
		{
			return new WizardAction (
				WizardActionType.GO_TO_STEP,
				currentStep = STEP_AUTO);
		}
		else if (currentStep.equals (STEP_AUTO))
		{
			return attemptAutoDownload();
		}
		else if (currentStep.equals (STEP_MANUAL))
		{
			return checkManuallyDownloadedLicense();
		}
		else if (currentStep.equals (STEP_SUMMARY))
		{
			return activateLicense();
		}
		else
			return null;
	}


	@Override
	public WizardAction backClicked()
	{
		if (currentStep.equals (STEP_AUTO))
		{
			return new WizardAction (
				WizardActionType.GO_TO_STEP,
				currentStep = STEP_INTRO);
		}
		else if (currentStep.equals (STEP_MANUAL))
		{
			return new WizardAction (
				WizardActionType.GO_TO_STEP,
				currentStep = STEP_AUTO);
		}
		else if (currentStep.equals (STEP_SUMMARY))
		{
			String s = autoWorked? STEP_AUTO : STEP_MANUAL;
			return new WizardAction (
				WizardActionType.GO_TO_STEP,
				currentStep = s);
		}
		else
			return null;
	}


	@Override
	public WizardAction cancelClicked()
	{
		if (!wizardCompleted && licenseFile != null
			&& autoWorked)
		{
			licenseFile.delete();
		}
		return super.cancelClicked();
	}


	/**
	 * Prepares and runs the ant script for downloading the license
	 * in a separate thread, and moves to the summary step, if successful.
	 **/

	private WizardAction attemptAutoDownload()
	{
		// See if the user properly filled out the panel.
		if (!autoDownloadPanel.providedInfoIsValid())
		{
			return null;
		}

		// Extract the form data.
		final String key = autoDownloadPanel.getKey();
		final boolean useNoProxy = autoDownloadPanel.useNoProxy();
		final boolean useSomeProxy = autoDownloadPanel.useSomeProxy();
		final String proxyHost = useSomeProxy ? autoDownloadPanel.getProxyHost() : null;
		final int proxyPort = useSomeProxy ? autoDownloadPanel.getProxyPort() : -1;
		final String proxyUser = autoDownloadPanel.getProxyUser();
		final String proxyPassword = autoDownloadPanel.getProxyPassword();


		// Set up the separate thread class which runs the ant
		// script for downloading the license.
		Thread thread = new Thread (new Runnable() {
			private static final String[] downloadTaskStrings;

			// Decodes the string table.
			static
			{
				String[] decoded = new String[11];
				int count = 0;
				String encoded = "";
				int encodedLength = "".length();
				char chunkLength = '\u0013';
				int pos = -1;
				segments: while (true)
				{
					pos++;
					String chunk = encoded.substring (pos, pos + chunkLength);
					int stage = -1;
					while (true)
					{
						String plain = decode (prepare (chunk));
						switch (stage)
						{
							case 0:
								decoded[count++] = plain;
								if ((pos += chunkLength) < encodedLength)
								{
									chunkLength = encoded.charAt (pos);
									break;
								}
								downloadTaskStrings = decoded;
								break segments;
							default:
								decoded[count++] = plain;
								if ((pos += chunkLength) < encodedLength)
								{
									chunkLength = encoded.charAt (pos);
									continue segments;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0012';
								pos = -1;
								break;
						}
						pos++;
						chunk = encoded.substring (pos, pos + chunkLength);
						stage = 0;
					}
				}
			}

			@Override
			public void run()
			{
				String errorMessage = null;
				LicensingMgmt.LicenseInfo licenseInfo = null;

				try
				{
					File licensingScript = LicensingMgmt.getLicensingScript();

					AdminToolAntScriptRunner runner =
						new AdminToolAntScriptRunner (
							licensingScript,
							downloadTaskStrings[0],
							4
							);

					runner.setProperty (downloadTaskStrings[5], key);

					if (useNoProxy)
					{
						runner.setProperty (downloadTaskStrings[2],
							downloadTaskStrings[4]);
					}
					else if (useSomeProxy)
					{
						runner.setProperty (downloadTaskStrings[3], proxyHost);
						if (proxyPort != -1)
						{
							runner.setProperty (downloadTaskStrings[9],
								String.valueOf (proxyPort));
						}
					}

					if (proxyUser != null)
					{
						runner.setProperty (downloadTaskStrings[6], proxyUser);
						if (proxyPassword != null)
						{
							runner.setProperty (downloadTaskStrings[8], proxyPassword);
						}
					}

					// Run the two download targets.
					runner.runTarget (downloadTaskStrings[1]);
					runner.runTarget (downloadTaskStrings[7]);

					// Extract the key information about the license.
					LicensingMgmt.LicenseInfo[] licenses =
						LicensingMgmt.getLicenseInfo (runner);
					if (licenses.length == 0)
					{
						errorMessage = downloadTaskStrings[10];
					}
					//
					// Use the first license.
					else
						licenseInfo = licenses[0];
				}
				catch (AntScriptRunner.AntException e)
				{
					e.printStackTrace (System.err);

					// Extract interesting information from the exception.
					if (e.getCause() != null)
						errorMessage = e.getCause().getMessage();
					else
						errorMessage = e.getMessage();
				}

				// This function makes revisions to the GUI.
				final String finalErrorMessage = errorMessage;
				final LicensingMgmt.LicenseInfo finalInfo = licenseInfo;
				SwingUtilities.invokeLater (new Runnable() {
					private static final String[] resultDialogStrings;

					// Decodes the string table.
					static
					{
						String[] decoded = new String[4];
						int count = 0;
						String encoded = "";
						int encodedLength = "".length();
						char chunkLength = '\u0005';
						int pos = -1;
						segments: while (true)
						{
							pos++;
							String chunk = encoded.substring (pos, pos + chunkLength);
							int stage = -1;
							while (true)
							{
								String plain = decode (prepare (chunk));
								switch (stage)
								{
									case 0:
										decoded[count++] = plain;
										if ((pos += chunkLength) < encodedLength)
										{
											chunkLength = encoded.charAt (pos);
											break;
										}
										resultDialogStrings = decoded;
										break segments;
									default:
										decoded[count++] = plain;
										if ((pos += chunkLength) < encodedLength)
										{
											chunkLength = encoded.charAt (pos);
											continue segments;
										}
										encoded = "";
										encodedLength = "".length();
										chunkLength = 'd';
										pos = -1;
										break;
								}
								pos++;
								chunk = encoded.substring (pos, pos + chunkLength);
								stage = 0;
							}
						}
					}

					@Override
					public void run()
					{
						// Now that we're back in the AWT event
						// thread, reverse our attempt to go busy, and
						// switch to the appropriate interface.
						wizardGui.doAction (new WizardAction (
							WizardActionType.RESUME_BUSY, null));

						// There was an error downloading
						if (finalErrorMessage != null)
						{
							JOptionPane.showMessageDialog (
								autoDownloadPanel,
								resultDialogStrings[3] + finalErrorMessage,
								resultDialogStrings[0],
								JOptionPane.ERROR_MESSAGE);
						}
						//
						// The system type specified by the key doesn't match
						// the local system type.
						else if (finalInfo.systemType != licConfig.systemType)
						{
							JOptionPane.showMessageDialog (
								manualDownloadPanel,
								resultDialogStrings[2],
								resultDialogStrings[0],
								JOptionPane.ERROR_MESSAGE);
						}
						//
						// Everything looks ok.  Move to the summary panel.
						else
						{
							summaryPanel.setSummary (finalInfo.summary);
							autoWorked = true;
							licenseKey = key;
							licenseFile = new File (LicensingMgmt.getLicensingDir(),
										finalInfo.file);

							wizardGui.doAction (
								WizardActionType.GO_TO_STEP,
								currentStep = resultDialogStrings[1]);

							// Update the wizard buttons.
							wizardGui.doAction (
								WizardActionType.SET_BUTTONS,
								Integer.valueOf (7));
						}
					}

					private static char[] prepare (String s)
					{
						char[] cs = s.toCharArray();
						if (cs.length < 2)
						{
							cs[0] ^= 0xd2;
						}
						return cs;
					}

					private static String decode (char[] cs)
					{
						int length = cs.length;
						for (int i = 0; i < length; i++)
						{
							int key;
							switch (i % 7)
							{
								case 0:
									key = 3;
									break;
								case 1:
									key = 109;
									break;
								case 2:
									key = 69;
									break;
								case 3:
									key = 207;
									break;
								case 4:
									key = 89;
									break;
								case 5:
									key = 2;
									break;
								default:
									key = 210;
									break;
							}
							cs[i] = (char) (cs[i] ^ key);
						}
						return new String (cs).intern();
					}
				});
			}

			private static char[] prepare (String s)
			{
				char[] cs = s.toCharArray();
				if (cs.length < 2)
				{
					cs[0] ^= 0xdd;
				}
				return cs;
			}

			private static String decode (char[] cs)
			{
				int length = cs.length;
				for (int i = 0; i < length; i++)
				{
					int key;
					switch (i % 7)
					{
						case 0:
							key = 208;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 65;
							break;
						case 3:
							key = 49;
							break;
						case 4:
							key = 174;
							break;
						case 5:
							key = 105;
							break;
						default:
							key = 221;
							break;
					}
					cs[i] = (char) (cs[i] ^ key);
				}
				return new String (cs).intern();
			}
		}, wizardStrings[5]);


		// Go "busy" while the separate thread does the download.
		thread.start();
		return new WizardAction (WizardActionType.GO_BUSY, null);
	}


	/**
	 * Tests whether the file given for the manually downloaded
	 * license was ok.  If so, then switch to the summary panel
	 * for the license.
	 **/

	private WizardAction checkManuallyDownloadedLicense()
	{
		if (!manualDownloadPanel.providedInfoIsValid())
		{
			return null;
		}

		// Extract some key information about the license.
		File licenseFile;
		LicensingMgmt.LicenseInfo licenseInfo;
		try
		{
			licenseFile = manualDownloadPanel.getLicenseFile();
			licenseInfo = LicensingMgmt.getLicenseInfo (licenseFile);
		}
		catch (Exception e)
		{
			e.printStackTrace (System.err);
			JOptionPane.showMessageDialog (manualDownloadPanel,
				wizardStrings[11] + e,
				wizardStrings[19], JOptionPane.ERROR_MESSAGE);
			return null;
		}

		if (licenseInfo == null)
		{
			JOptionPane.showMessageDialog (manualDownloadPanel,
				wizardStrings[0], wizardStrings[19], JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// The system type specified by the key doesn't match
		// the local system type.
		if (licenseInfo.systemType != licConfig.systemType)
		{
			JOptionPane.showMessageDialog (manualDownloadPanel,
				wizardStrings[8], wizardStrings[19], JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// All looks good.  Summarize the license information
		// to let the user approve before doing the action.
		summaryPanel.setSummary (licenseInfo.summary);
		autoWorked = false;
		licenseKey = licenseInfo.key;
		this.licenseFile = licenseFile;


		wizardGui.doAction (WizardActionType.GO_TO_STEP,
			currentStep = STEP_SUMMARY);

		// Update the wizard buttons.
		return new WizardAction (
			WizardActionType.SET_BUTTONS,
			7);
	}


	/**
	 * Activates the license and closes the wizard if successful.
	 **/

	private WizardAction activateLicense()
	{
		boolean deleteFile = false;

		if (!autoWorked)
		{
			// Copy the manually downloaded license into the
			// licensing directory.
			Boolean result = LicensingMgmt.copyLicenseToLicensingDir (
				licenseFile, summaryPanel);
			if (result == null)
			{
				return null;
			}
			deleteFile = result.booleanValue();
		}

		try
		{
			File licensingScript = LicensingMgmt.getLicensingScript();
			AdminToolAntScriptRunner runner = new AdminToolAntScriptRunner (
				licensingScript,
				wizardStrings[12],
				4
				);

			runner.setProperty (wizardStrings[3], licenseKey);
			runner.setProperty (wizardStrings[21],
				licenseFile.getAbsolutePath());
			runner.runTarget (wizardStrings[14]);
		}
		catch (AntScriptRunner.AntException e)
		{
			e.printStackTrace (System.err);
			JOptionPane.showMessageDialog ((Component) wizardGui,
				wizardStrings[13] + e.getMessage(),
				wizardStrings[2], JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Indicate that the wizard was successful.
		JOptionPane.showMessageDialog ((Component) wizardGui,
			wizardStrings[9],
			wizardStrings[20], JOptionPane.INFORMATION_MESSAGE);
		wizardCompleted = true;
		wizardGui.doAction (WizardActionType.CLOSE, null);

		// Delete the temporary file if necessary.
		if (deleteFile)
		{
			licenseFile.delete();
		}
		return null;
	}


	private static char[] prepare (String s)
	{
		char[] cs = s.toCharArray();
		if (cs.length < 2)
		{
			cs[0] ^= 0xe9;
		}
		return cs;
	}


	private static String decode (char[] cs)
	{
		int length = cs.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 7)
			{
				case 0:
					key = 242;
					break;
				case 1:
					key = 181;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 84;
					break;
				case 4:
					key = 25;
					break;
				case 5:
					key = 156;
					break;
				default:
					key = 233;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String (cs).intern();
	}
}
