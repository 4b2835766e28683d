package scanclient.gui.viewer;

import com.miriria.tc.model.object.ImagePaintSource;
import com.jidesoft.tooltip.BalloonTip;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

import scanclient.gui.ImagesDisplayCallback;
import scanclient.gui.annotations.PageAnnotationRenderer;
import scanclient.gui.review.ReviewGUIUtils;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.util.ColorUtils;
import scanclient.util.Holder;
import scanclient.util.ImageUtils;

import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;
import daltetec.gui.utils.DropShadowBorderEx;
import daltetec.gui.utils.SwingUtils;

/**
 * Class capable of rendering pages asynchronously, thereby showing a result as
 * soon as the thumbnails are ready. Pages are rendered scaled.
 */
public class AsyncPageViewer extends JComponent {
	
	// encoded string constants, decoded on class initialization
	private static final String[] strings = decodeStrings();
	
	private static Logger logger = Logger.getLogger(strings[4]);
	
	private Page page;
	private Dimension prefSize;
	private Dimension paintedImageSize;
	private int borderWidth = 5;
	// delays execution more than 0 ms and single threads requests
	private static Timer timer = new Timer(strings[0], true);
	private static final Object timerSync = new Object();
	private boolean imageSizeAvailable = false;
	private int size;
	private boolean drawAnnotations = true;
	// so timer task can be cancelled if component was everywhere removed in mean time
	// by key-value pair {pageViewer, task} -> can have only one task on one object, which is intended behaviour
	private static Map<AsyncPageViewer, TimerTask> scheduledTasks = Collections.synchronizedMap(new HashMap<AsyncPageViewer, TimerTask>());
	
	// keep this number of thumbnails
	private static int cacheSize = 10; // updated for size dynamically
	private static int cacheSizeForThumbSize = -1;
	private static Map<Page, Page.ThumbVerHolder> thumbsCache = null;
	private ImagesDisplayCallback imageDisplayListener;
	private boolean mouseOver;
	private Rectangle zoomAreaRect = null;
	private static BufferedImage zoomImg;
	public static Color CLR_BACKGDOUND_ITEM_HOVER = new Color(128, 128, 128, 50);

	static {
	    ThemeManager.getInstance().addThemeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    applyTheme();
                }
            });
	    applyTheme();
	    
        // setup cache for decoded thumbnails
        thumbsCache = new LinkedHashMap<Page, Page.ThumbVerHolder>(cacheSize + 1, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean removeEldestEntry(Map.Entry eldest) {
                return size() > cacheSize;
            }
        };
        thumbsCache = Collections.synchronizedMap(thumbsCache);

        timer.schedule(new TimerTask() {
            private static final String prefix = decodeString("", 2, new int[] {57, 35, 77, 31, 105, 31, 121});

            @Override
            public void run() {
                try {
                    Thread.currentThread().setPriority(Thread.currentThread().getPriority() - 2);
                } catch (Exception e) {
                    System.err.println(prefix + e.getMessage());
                }
            }
        }, 0);

        timer.schedule(new TimerTask() {
            private static final String text = decodeString("", 115, new int[] {78, 63, 27, 4, 96, 110, 101});

            @Override
            public void run() {
                scheduledTasks.clear();
                logger.debug(text);
            }
        }, 0, 160000L);
	}
	
	
        /**
         * Called from static initializer and theme change listener.
         */
        static void applyTheme() {
            GuiTheme theme = ThemeManager.getInstance().getCurrentTheme();
            try {
                // get zoom icon for zooming over thumbnail
                zoomImg = ImageUtils.toCompatibleImage(ImageIO.read(SingleDocViewer.class.getResource(strings[2])));
                if (theme != null) {
                   zoomImg = theme.colorizeImage(zoomImg, 1f);
                }
                // lock icon is recreated with the new theme colors
                encryptedIcon = null;
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(AsyncPageViewer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

	

	/**
	 * Construct AsyncPageViewer.
	 * @param page
	 * @param size
	 * @param drawAnnotations
	 */
	public AsyncPageViewer(Page page, int size, boolean drawAnnotations) {
		this.page = page;
        this.size = size;
		this.drawAnnotations = drawAnnotations;
        calculateSize();
        
        // shows the review status tip while the mouse is over the status indicator
		MouseInputAdapter mouseHandler = new MouseInputAdapter() {
			@Override
			public void mouseExited(MouseEvent e) {
				hideReviewStatusTip();
			}
			
			@Override
			public void mouseMoved(MouseEvent e) {
				Rectangle statusIndicatorRect = getReviewStatusIndicatorRect();
				if (statusIndicatorRect == null)
					return;
				Ellipse2D.Float ellipse = new Ellipse2D.Float(statusIndicatorRect.x, statusIndicatorRect.y, statusIndicatorRect.width, statusIndicatorRect.height);
				if (!ellipse.contains(e.getPoint())) {
					hideReviewStatusTip();
					return;
				}
				
				if (statusTip == null) {
					showReviewStatusTip(statusIndicatorRect);
				}
			}
		};
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}
	
	private BalloonTip statusTip;
	
	private void hideReviewStatusTip() {
		if (statusTip == null)
			return;
		statusTip.hide();
		statusTip = null;
	}
	
	private void showReviewStatusTip(Rectangle rect) {
		BalloonTip tip = ReviewGUIUtils.getTipForNode(page, this);
		if (tip == null)
			return;
		statusTip = tip;
		tip.show(this, rect.x - tip.getPreferredSize().width, rect.y + tip.getPreferredSize().height);
	}
	
	/**
	 * Should page annotations be drawn?
	 * @param drawAnnotations
	 */
	public void setDrawAnnotations(boolean drawAnnotations) {
		if (drawAnnotations != this.drawAnnotations) {
			this.drawAnnotations = drawAnnotations;
			clearThumbCache();
			repaint();
		}
	}
	
	/**
	 * Are page annotations being drawn?
	 * @return
	 */
	public boolean isDrawingAnnotations() {
		return drawAnnotations;
	}
	
	public static void clearThumbCache() {
		if (thumbsCache != null)
			thumbsCache.clear();
	}
	
	/**
     * Resets page size to preset size.
     */
    public void resetSize() {
        calculateSize();
    }

    private void calculateSize() {
        // page can have unknown image size
	    int dataWidth = page.getImageWidth();
	    int dataHeight = page.getImageHeight();
	    
	    imageSizeAvailable = dataWidth != -1;
	    
	    int w, h; // no border
	    // holds Dimension(pref).width <= size by scale down both width and height appropriately
	    if (imageSizeAvailable) {
	        // sized to image size
        	if (dataWidth > dataHeight) {
        	    w = size;
        	    h = dataHeight * w / dataWidth;
        	} else {
        		h = size;
        		w = dataWidth * h / dataHeight;
        	}
	    } else {
	        h = size;
	        // estimates image size by cached image, or default
	        BufferedImage imgFromCache = getFromCache(page, size);
	        if (imgFromCache != null) {
	            double ratio = (double)imgFromCache.getHeight()/(double)imgFromCache.getWidth();
	            w =  (int)((double)size / ratio);
	        } else {
	            // default page ratio
	            w =  (int)((double)size / 1.4);
	        }
	    }

	    Dimension size = new Dimension(w + borderWidth*2, h + borderWidth*2);
	    // do not revalidate when unneccessary
	    if (prefSize != null && prefSize.equals(size))
	        return;
	    prefSize = size;
	    paintedImageSize = null;
	    
	    revalidate();
    }
    
    Border border = null;
    long lastRepaint = 0;
	
	@Override
	public void paint(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		notifyImageDisplayListener(page);
		
		
		if (!imageSizeAvailable) {
		    if (page.getImageWidth() != -1) {
		        // size now available
		        calculateSize();
		    } else {
		        // schedule imageSizeAvailable change
		        schedule(25L);
		    }
		}
		
		BufferedImage image = null;
		image = getFromCache(page, size);
		
		if (image != null) {
		    g2.drawImage(image, null, borderWidth, borderWidth);
		} else
            schedule(0);
		
		if (border == null) {
            // possible to draw more shadow by using tighther MatteBorder with 1px color with shadow color on top of it - or slighltly enhance it ever hacking the dropshadowborder class
		    border = new DropShadowBorderEx(new Color(0xf0f0f0), borderWidth, 0.8f, 20, true, true, true, true);
		}

		border.paintBorder(this, g2, 0, 0, getWidth()-1, getHeight()-1);
        
		if (mouseOver && !page.isEDoc()) {
		    int width, height, x, y; 
		    int margin = 5;
		    margin = SwingUtils.adjustForScreenResolution(margin);
            width = getWidth();
		    height = getHeight();

		    if (getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
    	        x = width - zoomImg.getWidth() - margin;
    	        y = height - zoomImg.getHeight() - margin;
    	        zoomAreaRect = new Rectangle(x, y, zoomImg.getWidth(), zoomImg.getHeight());
	        } else {
	            x = margin;
	            y = height - zoomImg.getHeight() - margin;
	            zoomAreaRect = new Rectangle(x, y, zoomImg.getWidth(), zoomImg.getHeight());
	        }
            
    		g2.setColor(CLR_BACKGDOUND_ITEM_HOVER);
    		g2.fillRect(0, 0, getWidth()-1, getHeight()-1);
    		g2.drawImage(zoomImg, x, y, null);
		}
		
		if ((page instanceof PageEDoc) && ((PageEDoc)page).isEncrypted()) {
		    Rectangle statusIndicatorRect = getEncryptedIndicatorRect();
		    Icon icon = getEncryptedIcon();
		    icon.paintIcon(this, g, statusIndicatorRect.x, statusIndicatorRect.y);
		}
		
		Icon icon = ReviewGUIUtils.getPVStatusIconForNode(page);
		if (icon == null)
			return;
		
		Rectangle statusIndicatorRect = getReviewStatusIndicatorRect();
		if (statusIndicatorRect == null)
			return;
		
		icon.paintIcon(this, g, statusIndicatorRect.x, statusIndicatorRect.y);
	}
	
	private Rectangle getReviewStatusIndicatorRect() {
		Icon icon = ReviewGUIUtils.getPVStatusIconForNode(page);
		if (icon == null)
			return null;
		
		int width = this.getWidth();
		int height = this.getHeight();
		int margin = 5;
		int x;
		int y;
		if (this.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT) {
		    x = width - icon.getIconWidth() - margin;
	        y = margin;
		} else {
		    x = margin;
	        y = margin;
		}
		return new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight());
	}

	private static Icon encryptedIcon = null;
	private Rectangle getEncryptedIndicatorRect() {
		Icon icon = getEncryptedIcon();
		if (icon == null)
			return null;
		
		int width = this.getWidth();
		int height = this.getHeight();
		int x;
		int y;
		
		x = width - icon.getIconWidth() - 5;
        y = height - icon.getIconHeight() - 5;

        return new Rectangle(x, y, icon.getIconWidth(), icon.getIconHeight());
    }

    private Icon getEncryptedIcon() {
        if (encryptedIcon == null) {
            Lock encryptedIcon2 = new Lock(18, 18);
            encryptedIcon2.setColor(ColorUtils.setLuma(ThemeManager.getInstance().getCurrentTheme().getBaseColor(), 100));
            encryptedIcon = encryptedIcon2;
        }
        return encryptedIcon;
	}
    
    public void setHovering(boolean mouseOver) {
        this.mouseOver = mouseOver;
        
        // needs to repaint at least whole border, so visual clues are updated immediately
        paintImmediately(0, 0, getWidth(), getHeight());
    }
    
    public boolean isHovering() {
        return mouseOver;
    }
    
    public boolean isOverZoomArea(Point p) {
        if (!mouseOver)
            return false;
    
        if (zoomAreaRect == null)
            return false;
        
        return zoomAreaRect.contains(p);
    }
    
    public Rectangle getZoomArea() {
        return zoomAreaRect;
    }

    @Override
	public Dimension getPreferredSize() {
		return paintedImageSize != null ? paintedImageSize : prefSize;
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	// saved JViewport used to optimize stillInView()
	JViewport saveVP = null;
	
    /**
    * Checks if component is still in view.
    * False means it might not be drawn again, thus leave it and work on thumbs extraction to elsewhere.
    * @return
    */
   private boolean stillInView() {
       final Holder<Boolean> inView = new Holder<Boolean>(false);
       
       SwingUtils.runOnEdtAndWait(new Runnable() {
           @Override
           public void run() {
            if (saveVP == null) {
                // lookup viewport the first time found, else null, if not found yet
                saveVP = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, AsyncPageViewer.this);
            }
           
            if (saveVP == null) {
                // not in view if hidden or from another view
                inView.set(false);
                return;
            }
            Rectangle viewRect = saveVP.getViewRect();
            // convert page bounds to real viewport space
            Rectangle pageRect = SwingUtilities.convertRectangle(AsyncPageViewer.this, getBounds(), saveVP.getView());
           
            // does view rect contain this thumb?
            inView.set(pageRect.intersects(viewRect));
           }
       });
       
       return inView.get();
   }

    private void schedule(long delayMillis) {
		TimerTask task = new TimerTask() {
		    private static final String text = decodeString("", 113, new int[] {65, 49, 97, 48, 92, 118, 71});
			@Override
			public void run() {
			    scheduledTasks.remove(AsyncPageViewer.this);
			    
			    try {
			        // view changed since scheduling
			        if (!stillInView())
			            return;
			        
			        synchronized(timerSync) {
			            // remember this value as documents size can change asynchronously
			            int targetSize = size;
				        BufferedImage thumb = getFromCache(page, targetSize);
				        // got it in mean time
				        if (thumb != null) {
				            return;
				        }
					      
				        Page.ThumbVerHolder thumbVer = page.getThumbnailAndVersionWithMax(targetSize, MultiDocViewer.THUMBHEIGHT_MAX);

				        thumb = thumbVer.image;
				        
				        if (drawAnnotations && page.hasAnnotations()) {
				            thumb = ImageUtils.copyImage(thumb);
				            new PageAnnotationRenderer(page).render(thumb.createGraphics(), 0, 0, thumb.getWidth(), thumb.getHeight());
				        }

				        thumbVer = new Page.ThumbVerHolder(thumb, thumbVer.size, thumbVer.version, thumbVer.annotVersion);
				        thumbsCache.put(page, thumbVer);
				        if (thumb != null)
				            paintedImageSize = new Dimension(thumb.getWidth() + borderWidth*2, thumb.getHeight() + borderWidth*2);

		                SwingUtilities.invokeLater(new Runnable() {
		                	@Override
		                    public void run() {
		                	    revalidate();
		                	    repaint();
		                    }
		                });
			        }
		        } catch (Exception e) {
		            logger.error(text, e);
		        }
			}
		};
		
		synchronized (getClass()) {
			try {
			    TimerTask removed = scheduledTasks.remove(this);
			    if (removed != null)
			        // unschedule previously, if any
			        removed.cancel();
			    
				scheduledTasks.put(this, task);
				timer.schedule(task, delayMillis);
			} catch (IllegalStateException e) {
			    // timer canceled
			    timer = new Timer(strings[3], true);
			    timer.schedule(task, delayMillis);
			}
		}
    }

	public int getBorderWidth() {
		return borderWidth;
	}
	
	/**
	 * Scales page to new size.
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
		calculateSize();
		repaint();
	}
	
	/**
	 * Cancels all pageviewer thread tasks.
	 */
	public static void cancelAll() {
		
	    timer.cancel();
	    scheduledTasks.clear();
	    
		// synchronize so we do not unreset cancelled timer
		synchronized(timerSync) {
			timer.cancel();
		}
		timer = new Timer(strings[3], true);
	}
	
	void setImageDisplayListener(ImagesDisplayCallback listener) {
		this.imageDisplayListener = listener;
	}
	
	private void notifyImageDisplayListener(Page page) {
		if (imageDisplayListener == null || page instanceof PageEDoc)
			return;
		imageDisplayListener.thumbPaint(page, ImagePaintSource.BATCH_OVERVIEW);
	}

	private void checkThumbCache() {
		if (cacheSizeForThumbSize != size) {
			// determine cache size for this size
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			cacheSize = Math.max(1, screenSize.width / (int)((float)size / 1.5) * (screenSize.height / size) * 2);
			logger.debug(String.format(strings[1], cacheSize));
			
			cacheSizeForThumbSize = size;
			clearThumbCache();
		}
	}

	private BufferedImage getFromCache(Page page, int paintSize) {
		checkThumbCache();
		
		Page.ThumbVerHolder tvh = thumbsCache.get(page);
		// check if stored thumb version is good
		if (tvh != null) {
		    if (tvh.size == paintSize && page.getImageVersion() == tvh.version && page.getAnnotVersion() == tvh.annotVersion) {
		        return tvh.image;
		    } else {
		        thumbsCache.remove(page);
		    }

		}
		return null;
	}

   private static String[] decodeStrings() {
       int[] table = {112, 109, 37, 121, 108, 43, 61};
       String[] result = new String[5];
       int count = decodeChunks("", 61, table, result, 0);
       decodeChunks("", 9, table, result, count);
       return result;
   }

   // the packed text holds chunks; the first is 29 chars long, every further one is preceded by a char giving its length
   private static int decodeChunks(String packed, int key, int[] table, String[] result, int count) {
       int length = packed.length();
       int chunkLength = 29;
       int pos = 0;
       while (true) {
           result[count++] = decodeString(packed.substring(pos, pos + chunkLength), key, table);
           pos += chunkLength;
           if (pos >= length) {
               return count;
           }
           chunkLength = packed.charAt(pos);
           pos++;
       }
   }

   // XORs every char with the key and a value cycling through the table
   private static String decodeString(String encoded, int key, int[] table) {
       char[] chars = encoded.toCharArray();
       for (int i = 0; i < chars.length; i++) {
           chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
       }
       return new String(chars).intern();
   }
	
}
