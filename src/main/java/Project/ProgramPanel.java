/*
 * Shows the pictures in a folder chosen by name and category under src/main/resources and lets the
 * user step left or right through them and confirm one. Input comes from the on-screen buttons and
 * from single-letter commands, which a 200 ms Swing Timer reads from the connection. In the Music
 * category, confirming plays the mp3 in the Songs subfolder that shares the picture's base name,
 * and unconfirming stops it. Add File copies a chosen image into the folder, and for Music also a
 * song into Songs. Delete File opens a checklist window that removes a picture and its song. All
 * handlers share listOfFiles, fileLength, picture and confirmed, and picture always indexes
 * listOfFiles while stepping over the entry named Songs.
 */
package Project;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;

public class ProgramPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
			
	/**
	 * Both arrows are loaded from the classpath root and drawn at a quarter and at three quarters
	 * of the panel's width.
	 */
	Image BlueArrow = new ImageIcon(Programma.class.getResource("/bluearrow2.png")).getImage();
	Image RedArrow = new ImageIcon(Programma.class.getResource("/redarrow.png")).getImage();
	
    /**
     * The timer reports to this panel, so each 200 ms tick enters the switchPicture branch of
     * actionPerformed; the constructor starts it and Back stops it.
     */
    Timer switchPicture = new Timer(200,this); 
    /**
     * Index into listOfFiles of the picture currently shown.
     */
    private int picture = 0;
    
    private Programma mainWindow;
    
    String fileID;
    	
    private JButton left;
    private JButton right;
    private JButton backButton;
    private JButton addFile;
    private JButton deleteFile;
    private JButton confirmButton;
    		
    File folder;
    File[] listOfFiles;
    
	Image img;
	Image confirmPicture;
    
    File f = null;
    
    JPanel panel;
    
	String category;
    
    String picture2delete;
    String songname;
    String name;
    
    String buttonsRead = null;
    
    MyRunnable connection;
    int time = 0;
	
    boolean switching = false;
    /**
     * Index of the next unread entry in commands; it only grows, so an entry is acted on once and
     * never read again.
     */
    int commandNumber = 0;
    
    /**
     * While true, left and right are ignored and the confirm overlay is drawn behind the picture.
     */
    boolean confirmed;
    
    /**
     * Cached listOfFiles length, refreshed after add and delete; it sizes the delete checklist.
     */
    int fileLength;
    
    Sound song;
    
    ArrayList<String> commands;
  
	/**
	 * Builds the folder listing and the initial picture, starts polling and adds the six buttons;
	 * the panel passed as menu is where Back returns.
	 */
	public ProgramPanel(Programma mainWindow,JPanel menu, String category, String name, MyRunnable connection){ 
		
		this.mainWindow = mainWindow; 
		
		this.panel = menu;
		
		this.category = category;
		this.name = name;
		
		// The relative path resolves against the working directory, and mkdirs creates both the
		// name and category levels when missing.
		if (!new File("src/main/resources/" + name + "/" + category).exists()) {
			File file = new File("src/main/resources/" + name + "/" + category);
			file.mkdirs();
		}
				
		folder = new File("src/main/resources/" + name + "/" + category);	
		
		// File.listFiles guarantees no order, which is why the code checks whether "Songs" happens
		// to be the first entry instead of assuming it.
		listOfFiles = folder.listFiles();
		
		System.out.println("category is " + category);	
		
		System.out.println(listOfFiles);
    	    	
    	// The first entry other than "Songs" is shown at start only when the folder has entries;
    	// otherwise img stays null.
    	if (folder.list().length > 0) {
    		fileLength = listOfFiles.length;
    		// With entries [Songs, cat.png] picture becomes 1 and cat.png is shown; with only
    		// [Songs] it stays 0.
    		if (listOfFiles[0].getName().equals("Songs") && fileLength > 1) {
    			picture = 1;
    		}
        	img = new ImageIcon("src/main/resources/" + name + "/" + category + "/" + listOfFiles[picture].getName()).getImage();	
    	}
    	
    	for (final File file : listOfFiles) {
    		System.out.println(file.getName());
    	}   
		
		// restart on a stopped timer simply starts it.
		switchPicture.restart(); 
	    
	    confirmed = false;
				
		left = new JButton("Left");
		left.addActionListener(this);
		
		right = new JButton("Right");
		right.addActionListener(this);
			
		confirmButton = new JButton("Confirm");
		confirmButton.addActionListener(this);
		
		backButton = new JButton("Back");
		backButton.addActionListener(this);
		
		addFile = new JButton("Add File");
		addFile.addActionListener(this);
		
		deleteFile = new JButton("Delete File");
		deleteFile.addActionListener(this);
		
		add(left);
		add(right);
		add(confirmButton);
		add(backButton);
		add(addFile);
		add(deleteFile);
		
		this.connection = connection;
		
		// The connection's list is emptied while commandNumber starts at 0, so polling reads from
		// the start of a fresh list.
		connection.commands.clear();
		commands = new ArrayList<String>();
		commands.clear();
	} 
	
	@Override
	public void paintComponent(Graphics g) { 
		super.paintComponent(g);
		int size = 400;
		int extra = 200;
		g.drawImage(confirmPicture, getWidth()/2-size/2-3-4*extra/2-50, getHeight()/2-size/2-extra/2, size+4*extra+100, size+extra, this);
		g.drawImage(img, getWidth()/2-size/2 - 50, getHeight()/2-size/2, size+100, size, this);
		int arrowsize = 200;
		// Each 200x200 arrow is centred at the same height as the picture.
		g.drawImage(BlueArrow, getWidth()/4-arrowsize/2, getHeight()/2-arrowsize/2, arrowsize, arrowsize, this);
		g.drawImage(RedArrow, getWidth()*3/4-arrowsize/2, getHeight()/2-arrowsize/2, arrowsize, arrowsize, this);
	} 
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource()==left) {
			if (!confirmed && listOfFiles.length > 0) {
				// Steps back, wraps to the last entry, then steps once more if it landed on Songs
				// and wraps again; with [Songs, a.png, b.png] and picture 1 this goes 0, then -1,
				// then wraps to 2, which is b.png.
				picture--;
				if (picture < 0) {
					picture =listOfFiles.length-1;
				}
				if(listOfFiles[picture].getName().equals("Songs")) {
					picture--;
				}
				if (picture < 0) {
					picture =listOfFiles.length-1;
				}
				
				img = new ImageIcon("src/main/resources/" + name + "/" + category + "/" + listOfFiles[picture].getName()).getImage();
				repaint();
				System.out.println(Integer.toString(picture));
			}
		} else if(ae.getSource()==right) {
			if (!confirmed && listOfFiles.length > 0) {
				// Mirrors the left case: with [a.png, Songs, b.png] and picture 0 it goes to 1,
				// which is Songs, then to 2.
				picture++;
				if (picture > listOfFiles.length-1) {
					picture = 0;
				}
				if(listOfFiles[picture].getName().equals("Songs")) {
					picture++;
				}
				if (picture > listOfFiles.length-1) {
					picture = 0;
				}
				
				img = new ImageIcon("src/main/resources/" + name + "/" + category + "/" + listOfFiles[picture].getName()).getImage();
				repaint(); 
				System.out.println(Integer.toString(picture));
			}
		} else if(ae.getSource()==backButton) {
			// Polling stops before leaving, so commands read later do not drive this hidden panel.
			switchPicture.stop(); 
			mainWindow.switchPanel(panel);	
			} else if (ae.getSource()==addFile) {
				JFileChooser chooser = new JFileChooser(); 
		        String imagename = null;
		        chooser.setDialogTitle("Select Image");
		        // A cancelled dialog leaves imagename null, so the song step below is skipped as
		        // well.
		        int result = chooser.showOpenDialog(null);
		        
		        if( result == JFileChooser.APPROVE_OPTION )
		        {
		            File file = chooser.getSelectedFile();
		            String sname = file.getAbsolutePath();
		            imagename = file.getName();
		            System.out.println(sname);
		            
		            // copy the chosen image into the category folder
		            Path movefrom = FileSystems.getDefault().getPath(file.getPath());
		            System.out.println("move form:"+movefrom);
		            
					String dir = System.getProperty("user.dir");
		            System.out.println("current directory = " + dir);
		            
					// It joins user.dir with the same relative path as folder, so the copy lands
					// in the folder this panel lists.
					Path target = FileSystems.getDefault().getPath(dir + '/' + "src/main/resources/" + name + "/" + category + '/' + file.getName());
						
					System.out.println("target :"+ target);
		            
		            try {
					    // Without REPLACE_EXISTING the copy throws if the name already exists; the
					    // exception is swallowed and the existing file stays.
					    Files.copy(movefrom, target, StandardCopyOption.COPY_ATTRIBUTES);
					    System.out.println( "File is moved"); 
					} catch(IOException e) {}
					
		        }
				
				//select song
				if (category.equals("Music") && imagename != null) {
				    JFileChooser chooser2 = new JFileChooser(); 
			        chooser2.setDialogTitle("Select Song");
			        int result2 = chooser2.showOpenDialog(null);
			        
			        if( result2 == JFileChooser.APPROVE_OPTION )
			        {
			            File song = chooser2.getSelectedFile();
			            String songpath = song.getAbsolutePath();
			            songname = song.getName();
			            // Removes only the last extension: "cat.png" becomes "cat", "a.b.jpg"
			            // becomes "a.b", and "noext" is left unchanged.
			            String imageWithoutExtension = imagename.replaceFirst("[.][^.]+$", "");
			            
			            System.out.println(imageWithoutExtension);
			            System.out.println(songpath);
			            
			            // copy the chosen song into the Songs folder, named after the image
			            Path movefrom2 = FileSystems.getDefault().getPath(song.getPath());
			            System.out.println("move form 2:"+movefrom2);
			            
						String dir2 = System.getProperty("user.dir");
			            System.out.println("current directory = " + dir2);
			            
			            // Songs is created on the first song added; it then shows up as an entry
			            // in listOfFiles, which is why navigation skips that name.
			            if (!new File("src/main/resources/" + name +"/" + category + "/Songs").exists()) {
							File file = new File("src/main/resources/" + name + "/" + category + "/Songs");
							file.mkdirs();
						}
								            
						// The song is always stored as <image base name>.mp3, whatever its own
						// name; confirm and delete find it only by that pairing.
						Path target2 = FileSystems.getDefault().getPath(dir2 + '/' + "src/main/resources/" + name + '/' + category + "/Songs/" + imageWithoutExtension + ".mp3");
							
						System.out.println("target2 :"+ target2);
			            
			            try {
						    Files.copy(movefrom2, target2, StandardCopyOption.COPY_ATTRIBUTES);
						    System.out.println( "File song is moved"); 
						} catch(IOException e) {}
			        }
				}
				
				// The listing is read again so the new picture can be reached and is offered in
				// the delete checklist; picture keeps its old index.
				listOfFiles = folder.listFiles();	
				fileLength = listOfFiles.length;
			} else if(ae.getSource() == switchPicture) {
				//constantly reads what has been pressed
				commands = connection.outputArray();
				System.out.println("commands = " + commands);
				// At most one command is handled per tick, so a backlog drains at five per second;
				// a null entry does not advance commandNumber and is checked again on the next
				// tick.
				if (commandNumber < commands.size() && commands.get(commandNumber) != null) {
					String buttonRead = commands.get(commandNumber);
					// "r", "l" and "m" repeat the Right, Left and Confirm buttons.
					if (buttonRead.equals("r")) {
						if (!confirmed && listOfFiles.length > 0) {
							picture++;
							if (picture > listOfFiles.length-1) {
								picture = 0;
							}
							if(listOfFiles[picture].getName().equals("Songs")) {
								picture++;
							}
							if (picture > listOfFiles.length-1) {
								picture = 0;
							}
							
							img = new ImageIcon("src/main/resources/" + name + "/" + category + "/" + listOfFiles[picture].getName()).getImage();
							repaint(); 
							System.out.println(Integer.toString(picture));
						}
					} else if (buttonRead.equals("l")){
						if (!confirmed && listOfFiles.length > 0) {
							picture--;
							if (picture < 0) {
								picture =listOfFiles.length-1;
							}
							if(listOfFiles[picture].getName().equals("Songs")) {
								picture--;
							}
							if (picture < 0) {
								picture =listOfFiles.length-1;
							}
							
							img = new ImageIcon("src/main/resources/" + name + "/" + category + "/" + listOfFiles[picture].getName()).getImage();
							repaint();
							System.out.println(Integer.toString(picture));
						}
					} else if (buttonRead.equals("m")){
						if (!confirmed) {
							confirmPicture = new ImageIcon(Programma.class.getResource("/confirm.png")).getImage();
							confirmed = true;
							//select song
							if (category.equals("Music") && listOfFiles.length > 0) {
								System.out.println("Music should play");
								String dir = System.getProperty("user.dir");
								// The song is found by the picture's base name, so a confirmed
								// cat.png plays Songs/cat.mp3.
								String imagename = listOfFiles[picture].getName().replaceFirst("[.][^.]+$", "");
								String fileName = dir + "/src/main/resources/" + name + '/' + category + "/Songs/" + imagename +".mp3";
								song = new Sound(fileName);
								// Playback runs on its own thread because Player.play blocks until
								// the song ends, which would otherwise freeze the Swing event
								// thread.
								Thread playing = new Thread(song);
								playing.start();
							}
						} else if (confirmed) {
							confirmPicture = new ImageIcon("").getImage();
							confirmed = false;
							if (category.equals("Music") && song != null) {
								System.out.println("Music should stop playing");
								// Closing the player ends the play call on the playback thread.
								song.stopMusic();
							}
						}
						repaint();
					} else {
						System.out.println("doesn't correspond to command");
					}
					// Unrecognised letters are also counted as consumed, so they are skipped and
					// not retried.
					commandNumber++; 
				} 
			} else if(ae.getSource()==deleteFile) {
				JLabel message = new JLabel("Please select the files to remove: ");
				JFrame frame = new JFrame();
				frame.getContentPane().add(message);
				frame.repaint();
				
				// Create array of check list items (value false at start)
		        final CheckListItem[] checklist = new CheckListItem[fileLength];
		        
		        for (int i = 0; i < fileLength; i++) {
		        	if (!listOfFiles[i].getName().equals("Songs")){
		        		checklist[i] = new CheckListItem(listOfFiles[i].getName());
		        	}
		        }
		        
				final JList list = new JList(checklist);
				
				      // Add a mouse listener to handle changing selection
				
				list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				list.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent event) {
						JList list = (JList) event.getSource();
		
						// Get index of item clicked
		
						int index = list.locationToIndex(event.getPoint());
						CheckListItem item = (CheckListItem) list.getModel().getElementAt(index);
						// the Songs row holds no item
						if (item == null) {
							return;
						}
						
						// Toggle selected state
						
						System.out.println(item);
						System.out.println(!item.isSelected());
						item.setSelected(!item.isSelected());
		
						// Repaint cell
		
						list.repaint(list.getCellBounds(index, index));
						
						// A file is deleted as soon as its item becomes selected; a click that
						// clears the check deletes nothing.
						if (item.isSelected()) {						
							picture2delete =item.toString();
							System.out.println(picture2delete);
							
							String dir = System.getProperty("user.dir");
							
							Path target = FileSystems.getDefault().getPath(dir + '/' + "src/main/resources/" + name + "/" + category + '/' + picture2delete);
								
							System.out.println("target :"+ target);
					          
							try {
							    // If this delete throws, the refresh and the window close below
							    // are skipped and the window stays open.
							    Files.delete(target);
							    if (category.equals("Music")) {
							    	// deleteIfExists lets a picture with no matching song still be
							    	// removed without an error.
							    	Files.deleteIfExists( FileSystems.getDefault().getPath(dir + '/' + "src/main/resources/" + name + "/" + category + "/Songs/" + picture2delete.replaceFirst("[.][^.]+$", "") + ".mp3"));
							    }
							    
							    listOfFiles = folder.listFiles();	
							    fileLength = listOfFiles.length;
							    // The shown index wraps to the first picture when the list got shorter than it.
							    if (picture > fileLength-1) {
							    	picture = 0;
							    	// With [Songs, a.png] left after a deletion and picture at 2,
							    	// picture becomes 0 and then 1.
							    	if (fileLength > 1 && listOfFiles[0].getName().equals("Songs")) {
							    		picture = 1;
							    	}
							    }
							    
							    System.out.println("File is removed");
							    
							    // A JFrame hides on close by default, so this dismisses the
							    // checklist after one deletion.
							    frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
							} catch(IOException e) {}
						}
		
					}
		
				});
		
				frame.getContentPane().add(new JScrollPane(list));
		        
		        frame.pack();
		        
		        frame.setVisible(true);
			    		        
		        	 
			} else if(ae.getSource()==confirmButton) {
				// This is the same toggle as the "m" command; each confirm makes a new Sound and
				// thread, and song keeps only the latest one for stopping.
				if (!confirmed) {
					confirmPicture = new ImageIcon(Programma.class.getResource("/confirm.png")).getImage();
					confirmed = true;
					//select song
					if (category.equals("Music") && listOfFiles.length > 0) {
						System.out.println("Music should play");
						String dir = System.getProperty("user.dir");
						String imagename = listOfFiles[picture].getName().replaceFirst("[.][^.]+$", "");
						String fileName = dir + "/src/main/resources/" + name + '/' + category + "/Songs/" + imagename +".mp3";
						song = new Sound(fileName);
						Thread playing = new Thread(song);
						playing.start();
					}
				} else if (confirmed) {
					confirmPicture = new ImageIcon("").getImage();
					confirmed = false;
					if (category.equals("Music") && song != null) {
						System.out.println("Music should stop playing");
						song.stopMusic();
					}
				}
				repaint();
			}
		}
}
