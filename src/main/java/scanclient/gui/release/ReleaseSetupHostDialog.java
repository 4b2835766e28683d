/*
 * Provides one modal Swing dialog for editing either a release destination or a release
 * configuration. Each display method builds the dialog, loads the entity into it and blocks until
 * it closes, then returns the OK flag. The loaders work on the copy returned by backup(), choose a
 * parameter panel (a custom class named by the destination, else a default panel), and set which
 * parameter fields are editable from each parameter's init and overridable flags. For
 * destinations, a check-box combo marks parameters as non-overridable. On OK the base dialog
 * validates, and the panel's values, name, description and overridable flags are written back to
 * the original entity.
 */
package scanclient.gui.release;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.AppConfig;
import scanclient.gui.admin.model.EntityDialog;
import scanclient.gui.utils.CustomizedCheckBoxListComboBox;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.ObservableJobSetupData;
import scanclient.model.index.IndexClass;
import scanclient.model.remote.RpcServiceImpl;

import daltetec.classloader.CustomClassLoaderUtils;
import daltetec.gui.GuiConfig;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.DynaVarsTreeUtils;
import daltetec.gui.utils.IndexClassInfoProviderImpl;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.ReleaseConfiguration;
import daltetec.model.release.ReleaseDestination;
import daltetec.model.release.ReleaseParam;
import daltetec.model.release.ReleaseParamName;

@SuppressWarnings("serial")
public class ReleaseSetupHostDialog extends EntityDialog implements ThemableComponent {

	/**
	 * Shared by the static helpers as well as instances, so panel loading and reflection failures
	 * are logged even when no dialog exists.
	 */
	private static Logger		logger	= Logger.getLogger( ReleaseSetupHostDialog.class);

	/**
	 * Project data supplied by the caller; it is passed to a custom panel when that panel accepts
	 * it, and its destination list is used for the name-uniqueness check.
	 */
	private ObservableJobSetupData allData = null;

	/**
	 * Parameter panel shown in pnlHost; it is assigned in set() and is then used by every
	 * enable/disable call, by checkDialog and by the save step.
	 */
	private IReleaseConfigurationPanel cPanel;

	/**
	 * The original entities are the ones handed to handleOKEvent, while the working ones (from
	 * backup()) feed the panel and requestEntityEdit; only the pair that matches isDestination is
	 * set.
	 */
	private ReleaseDestination			originalReleaseDest = null;
	private ReleaseDestination			workingReleaseDest = null;
	private ReleaseConfiguration		originalReleaseConfig = null;
	private ReleaseConfiguration		workingReleaseConfig = null;
	/**
	 * Chooses the destination or the configuration branch in OK handling, save, validation and
	 * modification checks.
	 */
	private boolean						isDestination;

	/**
	 * Parameters unwrapped from the panel's definitions, in definition order; isOverridable looks
	 * entries up here by equality.
	 */
	private List<ReleaseParam>	parameters;
	/**
	 * Parameters without the init flag; these are the only ones the destination combo lists and
	 * toggles.
	 */
	private List<ReleaseParam>	parametersMinusInit;


	/**
	 * Calls initComponents before init and translate so the components they may touch already
	 * exist; the entity is loaded afterwards by the display methods.
	 */
	public ReleaseSetupHostDialog(java.awt.Window parent, boolean modal, ObservableJobSetupData allData, boolean canEdit, boolean canDelete, String entityKey) {
		super(parent, modal);
		this.allData = allData;
		initComponents();
		init(canEdit, canDelete, entityKey);
		translate();
		getRootPane().setDefaultButton(cmdOK);
	}

	/**
	 * Loads a destination, with the panel initialised in destination mode (second argument true)
	 * and an info provider limited to common variables, since a destination has no index class.
	 */
	private void setReleaseDestination( ReleaseDestination rabi, boolean newObjectMode) {

		this.originalReleaseDest = rabi;
		this.workingReleaseDest = rabi.backup();
		this.newObjectMode = newObjectMode;

		// This local shadows the field; set() below stores it in the field that the later enable
		// and save calls read.
		IReleaseConfigurationPanel cPanel = ReleaseSetupHostDialog.createCustomReleaseConfigurationPanel(
				workingReleaseDest, allData);
		List<ReleaseParam.Def> parameters = ReleaseParam.getDefs( workingReleaseDest );
		IInfoProvider infoProvider = DynaVarsTreeUtils.createInfoProviderForCommonVarsOnly();
		cPanel.init(
				parameters,
				true,
				AppConfig.getServerValidator(workingReleaseDest.getServerValidationClass()),
				infoProvider);
		String str = GuiConfig.getTranslatedString( workingReleaseDest.getName(), messages[20]);
		set( cPanel, parameters, true, str, str,
				GuiConfig.getTranslatedString( workingReleaseDest.getDescription(), messages[32]));

		this.setTitle(str);
		lblTopTitle.setText(getTransMsg(messages[8]));

		super.requestEntityEdit(Arrays.asList(workingReleaseDest));

	}

	/**
	 * Loads a configuration, building the panel from its destination's helper class and server
	 * validator but taking parameter definitions from the configuration itself; preperation picks
	 * one of two top titles and has no other effect.
	 */
	private void setReleaseConfiguration(
			IndexClass ic,
			ReleaseConfiguration nc,
			boolean newObjectMode,
			boolean preperation) {
		this.originalReleaseConfig = nc;
		this.workingReleaseConfig = nc.backup();
		this.newObjectMode = newObjectMode;
		IReleaseConfigurationPanel cPanel = ReleaseSetupHostDialog.createCustomReleaseConfigurationPanel(
				workingReleaseConfig.getDestination(), allData);
		List<ReleaseParam.Def> parameters = ReleaseParam.getDefs( workingReleaseConfig );
		// Gives the panel the index class's variables plus the output variables of configurations
		// up to this one (see getPreviousOutVars).
		IInfoProvider infoProvider = createIInfoProvider( ic, workingReleaseConfig);
		cPanel.init(
				parameters,
				false,
				AppConfig.getServerValidator(workingReleaseConfig.getDestination().getServerValidationClass()),
				infoProvider);

		String str1 = GuiConfig.getTranslatedString( workingReleaseConfig.getDestination().getName(), messages[32]);
		String str2 = GuiConfig.getTranslatedString( workingReleaseConfig.getName(), messages[32]);
		String str3 = GuiConfig.getTranslatedString( workingReleaseConfig.getDescription(), messages[32]);
		set( cPanel, parameters, false, str1, str2, str3);

		this.setTitle(str2);
		lblTopTitle.setText(
				preperation
				? getTransMsg(messages[35])
				: getTransMsg(messages[28]));


		super.requestEntityEdit(Arrays.asList(workingReleaseConfig));
	}

	/**
	 * Loads the shared UI state for both modes. Order matters: this.cPanel must be assigned before
	 * the enable loop, because setEnabledPropertyComponents reads the field. Example with A
	 * (init), B (not overridable) and C (overridable): in destination mode A and B are enabled, C
	 * is disabled, B is preselected and the combo lists [B, C]; in configuration mode A and B are
	 * disabled and only C is editable.
	 */
	private void set(
			IReleaseConfigurationPanel cPanel,
			List<ReleaseParam.Def> parameters,
			boolean isDestination,
			String lblReleaseDestName,
			String name,
			String description ) {

		this.parameters = new ArrayList<ReleaseParam>( parameters.size());
		for( ReleaseParam.Def def : parameters)
			this.parameters.add( def.getWrappedParameter());
		this.parametersMinusInit = new ArrayList<ReleaseParam>();
		for( ReleaseParam rp : this.parameters) {
			if( ! rp.isInit())
				parametersMinusInit.add( rp);
		}

		this.isDestination = isDestination;
		this.lblDestName.setText(lblReleaseDestName);
		this.txtName.setText(name);
		this.txtDescr.setText(description);
		this.cPanel = cPanel;
		((JPanel) cPanel).applyComponentOrientation( this.getComponentOrientation());
		// Clears any earlier panel so the host holds only the current one.
		this.pnlHost.removeAll();
		this.pnlHost.add( (JPanel) cPanel, messages[30]);
		this.pack();

		// The parameter combo applies only to destinations; configurations cannot change which
		// parameters are overridable.
		this.lblParams.setVisible( isDestination);
		this.cmbParams.setVisible( isDestination);

		List<ReleaseParam> notSel = new ArrayList<ReleaseParam>();
		for( ReleaseParam rp : this.parameters) {
			// Init parameters are editable only in destination mode, and they are kept out of the
			// combo.
			if( rp.isInit())
				setEnabledPropertyComponents( rp.getName(), isDestination);
			else if( ! rp.isOverridable()) {
				setEnabledPropertyComponents( rp.getName(), isDestination);
				notSel.add( rp);
			} else
				setEnabledPropertyComponents( rp.getName(), ! isDestination);
		}
		if( isDestination) {
			DefaultComboBoxModel model = new DefaultComboBoxModel( new Vector(parametersMinusInit));
			cmbParams.setModel( model);
			cmbParams.setSelectedObjects( notSel.toArray());
			// The popup shows at least 30 rows; with two listed parameters max(2, 30) gives 30.
			cmbParams.setMaximumRowCount( Math.max( parametersMinusInit.size(), 30));
			lblType.setVisible( false);
			lblDestName.setVisible( false);
		}

	}


	/**
	 * A panel that does not implement ThemableComponent is left unthemed; a failure while theming
	 * is logged as a warning and the dialog stays usable.
	 */
	@Override
	public void applyTheme( GuiTheme colorTheme) {
		if( cPanel instanceof ThemableComponent)
			try {
				((ThemableComponent) cPanel).applyTheme( colorTheme);
			} catch (Exception e) {
				logger.warn( String.format( messages[23], cPanel.getClass().getName()));
			}
	}

	/**
	 * Reads the flag from the entry in this.parameters that equals rp, so toggles made through the
	 * combo on the working copy reach the entity being saved. A parameter that is not found counts
	 * as overridable.
	 */
	private boolean isOverridable( ReleaseParam rp) {
		int i = parameters.indexOf( rp);
		if( i < 0)
			return true;
		return parameters.get( i).isOverridable();
	}

	public static IInfoProvider createIInfoProvider( IndexClass ic, ReleaseConfiguration curRC) {
		return new InfoProviderImpl( ic, curRC);
	}

	/**
	 * Info provider for configurations that also offers the output variables of earlier active
	 * configurations.
	 */
	public static class InfoProviderImpl extends IndexClassInfoProviderImpl {
		private final ReleaseConfiguration curRC;
		public InfoProviderImpl(
				IndexClass ic,
				ReleaseConfiguration curRC) {
			super(ic);
			this.curRC = curRC;
		}
		public ReleaseConfiguration getCurRC() {
			return curRC;
		}
		/**
		 * Walks getNonDeletedReleaseConfigurations in list order. It adds each output variable of
		 * an active configuration's destination and stops after curRC, which is itself included if
		 * it is active. Example: R1 active with x and y, R2 inactive, R3 = curRC active with z,
		 * then R4 gives [x, y, z]. With a null curRC every active configuration contributes.
		 */
		@Override
		public List<IOutVar> getPreviousOutVars() {
			List<IOutVar> out = new ArrayList<>();
			for( ReleaseConfiguration rc : IC.getNonDeletedReleaseConfigurations()) {
				if( rc.isActive()) {
					if( rc.getDestination().getOutVars() != null)
						for( final String outVar : rc.getDestination().getOutVars()) {
							// Each entry captures its configuration and variable name; toString
							// returns the bare name, so lists show just the variable.
							out.add( new IOutVar() {
								@Override
								public String getReleaseDestinationName() {
									return rc.getDestination().getName();
								}
								@Override
								public String getReleaseConfigurationName() {
									return rc.getName();
								}
								@Override
								public String getVarName() {
									return outVar;
								}
								@Override
								public String toString() {
									return getVarName();
								}
							});
						}
				}
				// stop after the configuration being edited
				if( curRC != null && rc.equals( curRC))
					break;
			}
			return out;
		}
	}

	/**
	 * Falls back to ReleaseSetupDefaultPanel whenever the helper class name is null or empty,
	 * cannot be loaded or instantiated, or yields an object that is not both an
	 * IReleaseConfigurationPanel and a JPanel; it therefore never returns null.
	 */
	@SuppressWarnings("unchecked")
	public static IReleaseConfigurationPanel createCustomReleaseConfigurationPanel (
			ReleaseDestination destination, ObservableJobSetupData allData) {

		IReleaseConfigurationPanel result = null;

		String s = destination.getConfigurationHelperClass();
		if( s != null && ! s.equals("")) {
			Class<?> c = null;

			logger.debug( messages[42] + s +
					messages[2] + destination.getName());
			try {
				logger.debug( messages[44]);
				// The custom class loader is tried first; on failure c stays null and the plain
				// Class.forName lookup below is the second attempt.
				c = CustomClassLoaderUtils.loadClass( AppConfig.CUSTOM_CLASS_PARENT_LOADER, null, s);
				logger.debug( messages[4]);
			} catch (Exception e) {
				logger.warn( ReleaseSetupHostDialog.messages[17], e);
			}

			if( c == null) {
				try {
					logger.debug( ReleaseSetupHostDialog.messages[16]);
					logger.debug( ReleaseSetupHostDialog.messages[29]);
					c = Class.forName( s);
				} catch (Exception e) {
					logger.warn( ReleaseSetupHostDialog.messages[18], e);
				}
			}

			if( c != null) {
				try {
					Class<?> c1 = c;
					// Instantiates through the no-argument constructor while the context class
					// loader is the parent of the current one, so class lookups the constructor
					// makes go through that loader.
					Object o = CustomClassLoaderUtils.executeWithContextClassLoader(
							Thread.currentThread().getContextClassLoader().getParent(), () -> {
						return c1.newInstance();
					});

					// Panels that accept project data receive it before use, whether or not they
					// end up being used.
					if (o instanceof IReleaseConfigurationIntern) {
						((IReleaseConfigurationIntern)o).set(allData);
					}

					if (o instanceof IReleaseConfigurationPanel && o instanceof JPanel) {
						result = (IReleaseConfigurationPanel)o;
						// Each custom panel gets its own new RpcServiceImpl; the default panel is
						// not given one here.
						result.setRpcService(new RpcServiceImpl());
					}
				} catch (Exception e) {
					logger.warn( ReleaseSetupHostDialog.messages[45] + destination.getName(), e);
				}
			}
		}

		if( result == null) {
			result = new ReleaseSetupDefaultPanel();
			logger.debug( ReleaseSetupHostDialog.messages[38] + destination.getName());
		}

		return result;
	}

	private void setEnabledPropertyComponents( String paramName, boolean enabled) {
		setEnabledPropertyComponents(cPanel, paramName, enabled);
	}


	/**
	 * Disables or enables a parameter in two ways: through the panel's own setEnabledComponent,
	 * and, if the panel opts in, by reflection on fields annotated with ReleaseParamName whose
	 * value equals paramName. getDeclaredFields sees only fields declared in the panel's own
	 * class, not inherited ones. Annotated fields that are not AWT components are skipped, and a
	 * field that cannot be read is logged without stopping the loop.
	 */
	public static void setEnabledPropertyComponents(IReleaseConfigurationPanel panel, String paramName, boolean enabled) {
		panel.setEnabledComponent( paramName, enabled);
		if( ! panel.useComponentsAnnotations())
			return;
		for( Field f : panel.getClass().getDeclaredFields()) {
			if( f.isAnnotationPresent( ReleaseParamName.class)) {
				if( paramName.equals( f.getAnnotation( ReleaseParamName.class).value())) {
					try {
						f.setAccessible( true);
						Object comp = f.get( panel);
						if( comp instanceof java.awt.Component) {
							java.awt.Component awtComp = (java.awt.Component) comp;
							awtComp.setEnabled( enabled);
						}
					} catch (Exception e) {
						logger.error( messages[36], e);
					}
				}
			}
		}
	}


    /**
     * Builds three stacked areas: a header (title, type and destination labels, name, description
     * and parameter combo), pnlHost with a BorderLayout for the parameter panel, and a footer with
     * a separator and the OK and Cancel buttons. Button and label texts come from the application
     * ResourceMap, with the keys taken from messages.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        cmdCancel = new JButton();
        cmdOK = new JButton();
        jSeparator1 = new JSeparator();
        jPanel2 = new JPanel();
        lblName = new JLabel();
        lblDescription = new JLabel();
        txtDescr = new JTextField();
        txtName = new JTextField();
        lblType = new JLabel();
        lblDestName = new JLabel();
        lblTopTitle = new JLabel();
        jSeparator2 = new JSeparator();
        lblParams = new JLabel();
        cmbParams = new CustomizedCheckBoxListComboBox();
        pnlHost = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setName(messages[11]);

        jPanel1.setName(messages[31]);

        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(ReleaseSetupHostDialog.class);
        cmdCancel.setText(resourceMap.getString(messages[22]));
        cmdCancel.setName(messages[12]);
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdCancelActionPerformed(evt);
            }
        });

        cmdOK.setText(resourceMap.getString(messages[10]));
        cmdOK.setName(messages[47]);
        cmdOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmdOKActionPerformed(evt);
            }
        });

        jSeparator1.setName(messages[37]);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(cmdOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdCancel)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdCancel)
                    .addComponent(cmdOK))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setName(messages[6]);

        lblName.setText(resourceMap.getString(messages[21]));
        lblName.setName(messages[27]);

        lblDescription.setText(resourceMap.getString(messages[41]));
        lblDescription.setName(messages[1]);

        txtDescr.setName(messages[13]);

        txtName.setName(messages[19]);

        // Adds bold to the label's existing style bits instead of replacing them.
        lblType.setFont(lblType.getFont().deriveFont(lblType.getFont().getStyle() | java.awt.Font.BOLD));
        lblType.setText(resourceMap.getString(messages[9]));
        lblType.setName(messages[0]);

        lblDestName.setFont(lblDestName.getFont());
        lblDestName.setText(resourceMap.getString(messages[15]));
        lblDestName.setName(messages[24]);

        // The top title is drawn 2 points larger than the default label font.
        lblTopTitle.setFont(lblTopTitle.getFont().deriveFont(lblTopTitle.getFont().getSize()+2f));
        lblTopTitle.setText(resourceMap.getString(messages[3]));
        lblTopTitle.setName(messages[48]);

        jSeparator2.setName(messages[7]);

        lblParams.setText(resourceMap.getString(messages[14]));
        lblParams.setName(messages[25]);

        cmbParams.setEditable(false);
        cmbParams.setName(messages[33]);
        // The combo reports check-box changes as item events, handled in
        // cmbParamsItemStateChanged.
        cmbParams.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbParamsItemStateChanged(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblTopTitle, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblParams)
                            .addComponent(lblDescription)
                            .addComponent(lblName)
                            .addComponent(lblType))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(txtDescr, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addComponent(txtName, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addComponent(lblDestName, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)
                            .addComponent(cmbParams, GroupLayout.DEFAULT_SIZE, 293, Short.MAX_VALUE)))
                    .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(lblTopTitle)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblType)
                    .addComponent(lblDestName))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDescription)
                    .addComponent(txtDescr, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblParams)
                    .addComponent(cmbParams, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pnlHost.setName(messages[34]);
        pnlHost.setLayout(new BorderLayout());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // pnlHost and jPanel1 share the inset column, with pnlHost keeping a fixed 10-pixel gap on
        // its right; jPanel2 spans the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pnlHost, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
                        .addGap(10, 10, 10))
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addComponent(jPanel2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // Only pnlHost stretches vertically, from at least 116 pixels, so extra height goes to the
        // parameter panel.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlHost, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }

    /**
     * Clearing OK before hiding makes the display methods return false; hiding ends the modal
     * setVisible call they are waiting in.
     */
    private void cmdCancelActionPerformed(java.awt.event.ActionEvent evt) {
    	OK = false;
        this.setVisible(false);
    }

    /**
     * Passes the original entity, not the working copy, so the base dialog's save writes into the
     * caller's object.
     */
    private void cmdOKActionPerformed(java.awt.event.ActionEvent evt) {
        if( isDestination)
            handleOKEvent( evt, Arrays.asList( originalReleaseDest));
        else
            handleOKEvent( evt, Arrays.asList( originalReleaseConfig));
    }

    /**
     * Acts only on events whose item is exactly an Object[], which holds the full selection. On
     * SELECTED, the listed parameters become enabled and non-overridable and every other non-init
     * parameter becomes disabled and overridable; any other state change treats the selection as
     * empty. Example with [B, C, D]: selecting [B] enables B and locks its value, while C and D
     * are disabled and left to configurations.
     */
    private void cmbParamsItemStateChanged( java.awt.event.ItemEvent evt) {
      if( ! evt.getItem().getClass().equals(new Object[0].getClass()))
          return;
      List<ReleaseParam> selectedParams = new ArrayList<ReleaseParam>();
      List<ReleaseParam> unselectedParams = new ArrayList<ReleaseParam>( parametersMinusInit);
      if( evt.getStateChange() == java.awt.event.ItemEvent.SELECTED)
          for( Object rp : ( Object[]) evt.getItem())
              selectedParams.add( ( ReleaseParam) rp);
      unselectedParams.removeAll( selectedParams);
      for( ReleaseParam rp : unselectedParams) {
          setEnabledPropertyComponents( rp.getName(), false);
          rp.setOverridable( true);
      }
      for( ReleaseParam rp : selectedParams) {
          setEnabledPropertyComponents( rp.getName(), true);
          rp.setOverridable( false);
      }
    }


	@Override
	protected JButton getOKButton() {
		return cmdOK;
	}

	/**
	 * Validation is delegated wholly to the parameter panel.
	 */
	@Override
	protected boolean checkDialog() {
		return cPanel.validateRC();
	}

	/**
	 * Throws a RuntimeException if the entity's type does not match the dialog mode. For
	 * destinations it also marks a newly created object as deletable and copies each parameter's
	 * overridable flag from the working list through isOverridable.
	 */
	@Override
	protected void saveSingleObject (AbstractUuidEntity aue) {
		if( isDestination) {
            if (aue instanceof ReleaseDestination == false)
                throw new RuntimeException( messages[46] + aue.getClass());
            ReleaseDestination releaseDest = (ReleaseDestination) aue;
            ReleaseParam.setParametersValuesFromDefs( releaseDest.getParameters(), cPanel.getValues());
            releaseDest.setName( txtName.getText());
            releaseDest.setDescription( txtDescr.getText());

            if( newObjectMode) {
                releaseDest.setCanDelete( true);
            }

            // Runs after the values are copied, so the overridable flags chosen in the combo are
            // what is stored.
            for( ReleaseParam rp : releaseDest.getParameters())
                rp.setOverridable( isOverridable( rp));
		} else {
            if (!(aue instanceof ReleaseConfiguration))
                throw new RuntimeException( messages[43] + aue.getClass());
            ReleaseConfiguration releaseConfiguration = (ReleaseConfiguration) aue;
            releaseConfiguration.setName( txtName.getText());
            releaseConfiguration.setDescription( txtDescr.getText());
            ReleaseParam.setParametersValuesFromDefs( releaseConfiguration.getParameters(), cPanel.getValues());
		}
	}

	/**
	 * Configurations always pass here. A destination fails if another destination in allData has
	 * the same name and a different UUID, in which case focus returns to the name field, or if any
	 * init parameter is still empty.
	 */
	@Override
	protected boolean validateSingleObject (AbstractUuidEntity aue) {
		if( isDestination) {
            if (!(aue instanceof ReleaseDestination))
                throw new RuntimeException( messages[26] + aue.getClass());
            ReleaseDestination releaseDest = (ReleaseDestination) aue;
            String name = releaseDest.getName();
            for (ReleaseDestination nextPMComponent : allData.releaseDestinations)
                if (name.equals(nextPMComponent.getName()) &&
                        !nextPMComponent.getUuid().equals(releaseDest.getUuid())) {
                    JOptionPane.showMessageDialog(this, getTransMsg(messages[5]));
                    txtName.requestFocusInWindow();
                    return false;
                }
            if( ! releaseDest.hasAllInitParamsFilled()) {
                JOptionPane.showMessageDialog(this, getTransMsg(messages[40]));
                return false;
            }
		}
		return true;
	}

	/**
	 * Reports a change whenever the type-specific equality check fails. Only aueLeft's type is
	 * checked; aueRight is cast to the same type.
	 */
	@Override
	protected boolean isObjectModified (AbstractUuidEntity aueLeft, AbstractUuidEntity aueRight) {
		if( isDestination) {
            if (!(aueLeft instanceof ReleaseDestination))
            	throw new RuntimeException( messages[39] + aueLeft.getClass());
            return ! ((ReleaseDestination) aueLeft).equalsWithReleaseDestination( (ReleaseDestination) aueRight);
		} else {
            if (!(aueLeft instanceof ReleaseConfiguration))
            	throw new RuntimeException( messages[39] + aueLeft.getClass());
            return !((ReleaseConfiguration) aueLeft).equalsWithReleaseConfiguration( (ReleaseConfiguration) aueRight);
		}
	}


	/**
	 * Blocks until the modal dialog is hidden and then returns its OK flag; pack is called again
	 * after loading because the parameter panel changes the preferred size.
	 */
	public static boolean displayForReleaseDestination(
			Window parent,
			ObservableJobSetupData allData,
			ReleaseDestination destination,
			boolean newObjectMode,
			boolean canEdit,
			boolean canDelete,
			String entityKey ) {
		ReleaseSetupHostDialog dialog = new ReleaseSetupHostDialog(parent, true, allData, canEdit, canDelete, entityKey);
		dialog.setReleaseDestination( destination, newObjectMode);
		dialog.setLocationRelativeTo(parent);
		dialog.pack();
		dialog.setVisible(true);
		return dialog.OK;
	}

	/**
	 * Same flow as displayForExportStepReleaseConfiguration; the only difference is the true
	 * preperation flag, which selects the other top title.
	 */
	public static boolean displayForReleaseConfiguration (
			Window parent,
			ObservableJobSetupData allData,
			IndexClass ic,
			ReleaseConfiguration nc,
			boolean newObjectMode,
			boolean canEdit,
			boolean canDelete,
			String entityKey) {
		ReleaseSetupHostDialog dialog = new ReleaseSetupHostDialog( parent, true, allData, canEdit, canDelete, entityKey);
		dialog.setReleaseConfiguration(ic, nc, newObjectMode, true);
		dialog.setLocationRelativeTo(parent);
		dialog.pack();
		dialog.setVisible(true);
		return dialog.OK;
	}

	public static boolean displayForExportStepReleaseConfiguration (
			Window parent,
			ObservableJobSetupData allData,
			IndexClass ic,
			ReleaseConfiguration nc,
			boolean newObjectMode,
			boolean canEdit,
			boolean canDelete,
			String entityKey) {
		ReleaseSetupHostDialog dialog = new ReleaseSetupHostDialog( parent, true, allData, canEdit, canDelete, entityKey);
		dialog.setReleaseConfiguration(ic, nc, newObjectMode, false);
		dialog.setLocationRelativeTo(parent);
		dialog.pack();
		dialog.setVisible(true);
		return dialog.OK;
	}


	/**
	 * Components created in initComponents; the dialog's methods above read their values and
	 * toggle their visibility.
	 */
	private javax.swing.JButton cmdCancel;
    private javax.swing.JButton cmdOK;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lblDescription;
    private javax.swing.JLabel lblDestName;
    private javax.swing.JLabel lblName;
    private javax.swing.JLabel lblParams;
    private javax.swing.JLabel lblTopTitle;
    private javax.swing.JLabel lblType;
    private javax.swing.JPanel pnlHost;
    private javax.swing.JTextField txtDescr;
    private javax.swing.JTextField txtName;
    private CustomizedCheckBoxListComboBox cmbParams;


    /**
     * Strings used for component names, resource keys and log and error texts, filled once when
     * the class loads and read only by index.
     */
    private static final String[] messages;

    // The dialog's strings are kept scrambled in two packed blocks and unscrambled here
    static {
        // The table has 49 slots and is filled in the order the chunks are read.
        String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 7;
        int key = 78;
        boolean secondBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven fixed
                // values by the character's position in its chunk.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character after a chunk gives the next chunk's length. When the first block runs
            // out, reading moves to the second block with its own first length and key, and it
            // stops after that block is used up.
            if (pos < packedLength) {
                // each chunk is preceded by its length
                chunkLength = packed.charAt(pos);
            } else if (!secondBlock) {
                secondBlock = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 5;
                key = 2;
                pos = -1;
            } else {
                break;
            }
        }
        messages = decoded;
    }

}
