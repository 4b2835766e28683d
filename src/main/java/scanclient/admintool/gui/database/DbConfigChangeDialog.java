package scanclient.admintool.gui.database;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import scanclient.admintool.DbConfiguration;
import scanclient.admintool.DbConfigurationMgmt;
import scanclient.admintool.ServiceMgmt;
import scanclient.admintool.gui.GenericWizardDialog;
import scanclient.admintool.gui.MainWindow;

import daltetec.util.AntScriptRunner;

public class DbConfigChangeDialog extends JDialog
{
   
	public DbConfigChangeDialog(Frame mainWindow, boolean modal)
	{
		super (mainWindow, modal);
		this.mainWindow = mainWindow;
		
		initComponents();
		
		setTitle(messages[28]);
		configList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				configListSelectionChanged(evt);
			}
		});
		
		btnSetActive.setEnabled(false);
		btnDelete.setEnabled(false);
		
		btnSetActive.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doSetActive();
			}
		});
		
		btnDrop.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doDrop();
			}
		});
		
		btnDelete.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doDelete();
			}
		});
		
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setVisible(false);
				dispose();
			}
		});
	}
	
	
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			loadConfigurations();
		super.setVisible(visible);
	}
	
	
	
	private void loadConfigurations()
	{
		// Get the list of configurations from the configuration directory.
		File[] files = DbConfigurationMgmt.DBCONFIG_PATH.listFiles(new FileFilter()
		{
			private static final String suffix = decode(prepare(""));
			public boolean accept(File file)
			{
				return file.getName().endsWith(suffix);
			}
			
			private static char[] prepare(String s)
			{
				char[] chars = s.toCharArray();
				if (chars.length < 2)
					chars[0] ^= 0xcc;
				return chars;
			}
			
			private static String decode(char[] chars)
			{
				for (int i = 0; i < chars.length; i++)
				{
					int key;
					switch (i % 7)
					{
						case 0:
							key = 182;
							break;
						case 1:
							key = 231;
							break;
						case 2:
							key = 236;
							break;
						case 3:
							key = 219;
							break;
						case 4:
							key = 141;
							break;
						case 5:
							key = 69;
							break;
						default:
							key = 204;
							break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars).intern();
			}
		});
		
		
		final List<DbConfigInfo> configInfos = new ArrayList<DbConfigInfo>(files.length);
		
		for (File file : files)
		{
			try
			{
				String fileName = file.getName();
				String configName = fileName.substring(0, fileName.length() - messages[40].length());
				DbConfiguration dbConfig = DbConfigurationMgmt.loadConfiguration(configName);
				
				boolean isActive = false;
				String displayName = null;
				if (configName.equals(messages[15]))
				{
					displayName = dbConfig.getProperty(messages[13]);
					isActive = true;
				}
				if (displayName == null)
					displayName = configName;
				configInfos.add(new DbConfigInfo(dbConfig, displayName, isActive));
			}
			catch (DbConfigurationMgmt.InvalidDbConfigException ex)
			{
				ex.printStackTrace(System.err);
			}
			catch (IOException ex)
			{
				JOptionPane.showMessageDialog(rootPane,
						messages[12] + file.getName() + messages[21] + ex,
						messages[30], JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace(System.err);
			}
		}
		
		Collections.sort(configInfos, new Comparator<DbConfigInfo>()
		{
			public int compare(DbConfigInfo o1, DbConfigInfo o2)
			{
				if (o1.isTheActive)
					return -1;
				if (o2.isTheActive)
					return 1;
				
				return o1.name.compareTo(o2.name);
			}
		});
		
		
		configList.setModel(new AbstractListModel()
		{
			public int getSize()
			{
				return configInfos.size();
			}
			
			
			public Object getElementAt(int index)
			{
				return configInfos.get(index);
			}
		});
		
		configList.setSelectedIndex(0);
	}
	
	
	private void configListSelectionChanged(ListSelectionEvent evt)
	{
		if (evt.getValueIsAdjusting())
			return;
		DbConfigInfo selectedConfigInfo = null;
		for (int i = evt.getFirstIndex(); i <= evt.getLastIndex(); i++)
		{
			if (configList.isSelectedIndex(i))
			{
				selectedConfigInfo = (DbConfigInfo)configList.getModel().getElementAt(i);
					break;
			}
		}
		if (selectedConfigInfo == null)
			return;
			
			
			
			StringBuilder detailedInfo = new StringBuilder(messages[0]);
			DbConfiguration dbConfig = selectedConfigInfo.dbConfiguration;
			
			// Update the contents of the details pane.
			String dbType;
			if (dbConfig.getDatabaseType().equals(messages[9]))
				dbType = messages[32];
			else if (dbConfig.getDatabaseType().equals(messages[3]))
				dbType = messages[34];
			else if (dbConfig.getDatabaseType().equals(messages[4]))
				dbType = messages[27];
			else
				dbType = dbConfig.getDatabaseType();
			
			detailedInfo.append(messages[20]);
					detailedInfo.append(messages[35]).append(dbType).append(messages[10]);
					String[][] dbConfigDisplayInfo = DbConfigurationMgmt.getDbConfigDisplayInfo(dbConfig);
			for (int i = 0; i < dbConfigDisplayInfo.length; i++)
			{
				if (dbConfigDisplayInfo[i][0] == null)
					continue;
				detailedInfo.append(messages[17]);
				detailedInfo.append(dbConfigDisplayInfo[i][0]).append("").append(messages[8]);
				String value = dbConfigDisplayInfo[i][1];
				if (value == null || value.equals(""))
					value = messages[33];
				detailedInfo.append(messages[35]).append(value).append(messages[10]);
			}
			
			detailedInfo.append(messages[39]);
			
			detailsPane.setText(detailedInfo.toString());
			btnSetActive.setEnabled(! selectedConfigInfo.isTheActive);
			btnDelete.setEnabled(! selectedConfigInfo.isTheActive);
	}
	
	private void doSetActive()
	{
		if (JOptionPane.showConfirmDialog(rootPane, messages[16], messages[41], JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)
		!= JOptionPane.YES_OPTION)
			return;
		
		DbConfigInfo dbConfigInfo = (DbConfigInfo)configList.getSelectedValue();
		if (dbConfigInfo == null)
			return;
		
		try
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			if (DbConfigurationMgmt.schemaMustBeUpgraded(dbConfigInfo.dbConfiguration))
			{
				boolean wizardComplete = false;
				int result = JOptionPane.showConfirmDialog(rootPane, messages[31],
						messages[36], JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if (result == JOptionPane.OK_OPTION)
				{
					UpgradeSchemaWizardDriver wizardDriver = new UpgradeSchemaWizardDriver(dbConfigInfo.dbConfiguration);
					GenericWizardDialog wizardDialog = new GenericWizardDialog(mainWindow, true, wizardDriver);
					wizardDialog.setLocationRelativeTo(rootPane);
					wizardDialog.setVisible(true);
					wizardComplete = wizardDriver.isWizardCompleted();
				}
				if (! wizardComplete)
					return;
			}
		}
		catch (AntScriptRunner.AntException ex)
		{
			JOptionPane.showMessageDialog(rootPane,
					messages[22] + ex.toString(),
					messages[30], JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace(System.err);
			return;
		}
		finally
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		String newActiveConfigName = ((DbConfigInfo)configList.getSelectedValue()).name;
		
		try
		{
			DbConfigurationMgmt.makeAlternateConfigurationActive(newActiveConfigName);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(rootPane,
					messages[6] + newActiveConfigName + messages[37] + ex,
					messages[30], JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace(System.err);
			return;
		}
		catch (DbConfigurationMgmt.InvalidDbConfigException ex)
		{
			JOptionPane.showMessageDialog(rootPane,
					messages[24] + newActiveConfigName + messages[7] + ex,
					messages[30], JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace(System.err);
			return;
		}
		
		if (ServiceMgmt.getInstance() != null)
		{
			boolean webServerRunning =
					(ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.WebServer) &&
							ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.WebServer));
			boolean daemonRunning =
					(ServiceMgmt.getInstance().serviceExists(ServiceMgmt.Service.ReleaseDaemon) &&
							ServiceMgmt.getInstance().serviceRunning(ServiceMgmt.Service.ReleaseDaemon));
			
			// Give the user a chance to
			// suppress running the service scripts.
			if ((webServerRunning || daemonRunning) && MainWindow.confirmServiceRestart(this))
			{
				if (webServerRunning)
					MainWindow.restartServices(ServiceMgmt.Service.WebServer);
				if (daemonRunning)
					MainWindow.restartServices(ServiceMgmt.Service.ReleaseDaemon);
			}
		}
		else
		{
			MainWindow.showRestartMessage(this);
		}
		
		loadConfigurations();
	}
	
	
	private void doDrop()
	{
		DbConfigInfo dbConfigInfo = (DbConfigInfo)configList.getSelectedValue();
		if (dbConfigInfo == null)
			return;
		DropDbWizardDriver driver = new DropDbWizardDriver(dbConfigInfo.dbConfiguration, dbConfigInfo.name, dbConfigInfo.isTheActive);
		GenericWizardDialog wizardDialog = new GenericWizardDialog(mainWindow, true, driver);
		wizardDialog.setLocationRelativeTo(this);
		wizardDialog.setVisible(true);
		if (driver.wizardCompleted())
			loadConfigurations();
	}
	
	
	private void doDelete()
	{
		DbConfigInfo dbConfigInfo = (DbConfigInfo)configList.getSelectedValue();
		if (dbConfigInfo == null)
			return;
		if (JOptionPane.showConfirmDialog(rootPane, messages[38] ,
				messages[2], JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			return;
		
		try
		{
			DbConfigurationMgmt.deleteConfiguration(dbConfigInfo.name);
		}
		catch (IOException ex)
		{
			JOptionPane.showMessageDialog(rootPane, messages[26] + dbConfigInfo.name + messages[29] + ex,
					messages[30], JOptionPane.ERROR_MESSAGE);
		}
		loadConfigurations();
	}
	
	
	private static class DbConfigInfo
	{
		private final DbConfiguration dbConfiguration;
		private final String name;
		private final boolean isTheActive;
		
		
		public DbConfigInfo(DbConfiguration dbConfiguration, String name, boolean isTheActive)
		{
			this.dbConfiguration = dbConfiguration;
			this.name = name;
			this.isTheActive = isTheActive;
		}
		
		
		
		@Override
		public String toString()
		{
			String displayString = (name.equals(messages[0]) ? messages[1] : name);
			return (isTheActive ? messages[2] + displayString : displayString);
		}
		private static final String[] messages;
		// Decodes the obfuscated message table.
		static 
		{
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\b';
			int pos = -1;
			while (true)
			{
				pos++;
				String chunk = decode(prepare(packed.substring(pos, pos + chunkLength)));
				decoded[count++] = chunk;
				if ((pos += chunkLength) >= packedLength)
					break;
				chunkLength = packed.charAt(pos);
			}
			messages = decoded;
		}
		
		private static char[] prepare(String s)
		{
			char[] chars = s.toCharArray();
			if (chars.length < 2)
				chars[0] ^= 0x60;
			return chars;
		}
		
		private static String decode(char[] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 7)
				{
					case 0:
						key = 159;
						break;
					case 1:
						key = 170;
						break;
					case 2:
						key = 206;
						break;
					case 3:
						key = 146;
						break;
					case 4:
						key = 121;
						break;
					case 5:
						key = 170;
						break;
					default:
						key = 96;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
	
	
	private void initComponents()
	{
		btnSetActive = new JButton();
		jLabel3 = new JLabel();
		jLabel1 = new JLabel();
		btnClose = new JButton();
		jLabel2 = new JLabel();
		jScrollPane2 = new JScrollPane();
		detailsPane = new JEditorPane();
		jScrollPane1 = new JScrollPane();
		configList = new JList<DbConfigInfo>();
		btnDrop = new JButton();
		btnDelete = new JButton();
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		btnSetActive.setText(messages[11]);
		
		jLabel3.setText(messages[14]);
		
		jLabel1.setText(messages[25]);
		
		btnClose.setText(messages[23]);
		
		jLabel2.setText(messages[5]);
		
		detailsPane.setContentType(messages[18]);
		detailsPane.setEditable(false);
		Font font = detailsPane.getFont();
		detailsPane.setFont(font.deriveFont(font.getSize() - 1.0f));
		jScrollPane2.setViewportView(detailsPane);
		
		configList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(configList);
		
		btnDrop.setText(messages[19]);
		
		btnDelete.setText(messages[1]);
		
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jLabel3)
										.addGroup(layout.createSequentialGroup()
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
																.addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
																.addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
																		.addComponent(btnSetActive)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(btnDelete)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(btnDrop)))
														.addComponent(jLabel1))
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
														.addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
														.addComponent(jLabel2, GroupLayout.Alignment.LEADING)
														.addComponent(btnClose))))
								.addContainerGap())
		);
		
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnDelete, btnDrop, btnSetActive});
		
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel3)
								.addGap(18, 18, 18)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel1)
										.addComponent(jLabel2))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
										.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(btnSetActive)
										.addComponent(btnDelete)
										.addComponent(btnDrop)
										.addComponent(btnClose))
								.addContainerGap())
		);
		
		pack();
	}
	
	
	private final Frame mainWindow;
	
	// Variables declaration - do not modify
	private JButton btnClose;
	private JButton btnDelete;
	private JButton btnDrop;
	private JButton btnSetActive;
	private JList configList;
	private JEditorPane detailsPane;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	// End of variables declaration
	
	
private static final String[] messages;
// Decodes the obfuscated message table.
static 
{
   String[] decoded = new String[42];
   int count = 0;
   String packed = "";
   int packedLength = "".length();
   char chunkLength = '(';
   int pos = -1;
   outer: while (true)
   {
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int state = -1;
      while (true)
      {
         String value = decode(prepare(chunk));
         switch (state)
         {
            case 0:
               decoded[count++] = value;
               if ((pos += chunkLength) < packedLength)
               {
                  chunkLength = packed.charAt(pos);
                  break;
               }
               break outer;
            default:
               decoded[count++] = value;
               if ((pos += chunkLength) < packedLength)
               {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               chunkLength = '\u000b';
               pos = -1;
               break;
         }
         pos++;
         chunk = packed.substring(pos, pos + chunkLength);
         state = 0;
      }
   }
   messages = decoded;
}

private static char[] prepare(String s)
{
   char[] chars = s.toCharArray();
   if (chars.length < 2)
      chars[0] ^= 0x92;
   return chars;
}

private static String decode(char[] chars)
{
   for (int i = 0; i < chars.length; i++)
   {
      int key;
      switch (i % 7)
      {
         case 0:
            key = 165;
            break;
         case 1:
            key = 92;
            break;
         case 2:
            key = 219;
            break;
         case 3:
            key = 17;
            break;
         case 4:
            key = 49;
            break;
         case 5:
            key = 221;
            break;
         default:
            key = 146;
            break;
      }
      chars[i] = (char) (chars[i] ^ key);
   }
   return new String(chars).intern();
}
}
