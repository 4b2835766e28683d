package scanclient.gui.designer;

import java.awt.Dimension;

import javax.swing.BorderFactory;

import org.jdesktop.application.Task;

import scanclient.AppConfig;
import scanclient.gui.tasks.DefaultInputBlocker;

import daltetec.cognition.classification.ClassificationManager;
import daltetec.gui.GuiConfig;
import daltetec.gui.utils.SwingUtils;

public abstract class TrainClassificationProjectTask extends Task<ClassificationManager, Void> {

	TrainClassificationProjectTask(Object owner) {
		super(AppConfig.getApplication());
		
		// Modal blocker with a wider dialog and padded borders
		InputBlocker inputBlocker = new DefaultInputBlocker(this, BlockingScope.WINDOW, owner, null) {
			@Override
			protected void block() {
				super.block();
				
				float uiscale = SwingUtils.getScreenResolutionFactor();
				Dimension size = super.getModalDialog().getSize();
				super.getModalDialog().setMinimumSize(new Dimension(2 * size.width, (int)(1.2 * size.height)));
				
				super.getModalDialog().getRootPane().setBorder(BorderFactory.createEmptyBorder((int)(10 * uiscale), (int)(10 * uiscale), (int)(10 * uiscale), (int)(10 * uiscale)));
				super.progressBar.setBorder(BorderFactory.createEmptyBorder((int)(10 * uiscale), (int)(10 * uiscale), (int)(10 * uiscale), (int)(10 * uiscale)));
			}
		};
		
		setUserCanCancel(true);
		setTitle(GuiConfig.getTransMsg(stringTable[1], stringTable[0]));
		
		setInputBlocker(inputBlocker);
	}
    
    /**
     * Constant table
     */
    
            private static final String[] stringTable;
    
            static {
                String[] result = new String[2];
                int stringTableIndex = 0;
                String encoded = "";
                char chunkLength = '\u000f';
                int position = -1;
        
                while (true)
                {
                    position++;
                    char[] buf = encoded.substring(position, position + chunkLength).toCharArray();
        
                    for (int bufPos = 0; bufPos < buf.length; bufPos++)
                    {
                        int key;
                        switch (bufPos % 7) {
                            case 0:
                                key = 72;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 117;
                                break;
                            case 3:
                                key = 94;
                                break;
                            case 4:
                                key = 12;
                                break;
                            case 5:
                                key = 20;
                                break;
                            default:
                                key = 59;
                                break;
                        }
                        buf[bufPos] = (char)(buf[bufPos] ^ (58 ^ key));
                    }
        
                    result[stringTableIndex++] = new String(buf).intern();
        
                    // Each following chunk is prefixed by its length
                    if ((position += chunkLength) < encoded.length())
                    {
                        chunkLength = encoded.charAt(position);
                        continue;
                    }
        
                    break;
                }
        
                stringTable = result;
            }
};
