/*
 * Shows one large orange button for each name stored line by line in Names.txt, plus text fields
 * to add or delete a name. The constructor loads the file into names and sets size to the line
 * count. The add and delete handlers rewrite the whole file from that array, update names and
 * size, and then rebuild the buttons through addButtons or removeButtons. Clicking a name button
 * opens an OptionPanel for that name through the main window. names, size and buttons must stay in
 * step, because every loop and the button layout use size as the count of live entries.
 */
package Project;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NamesPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private Programma mainWindow;
	/**
	 * Loaded from the classpath root; paintComponent stretches it over the whole panel.
	 */
	Image img = new ImageIcon(Programma.class.getResource("/background.PNG")).getImage();
	JPanel nameP;
	/**
	 * A relative path, so the file is resolved against the working directory; it is static, so
	 * every NamesPanel shares it.
	 */
	static String fileName = "Names.txt"; 
	/**
	 * Sized at 100 slots in the constructor; only indexes below size hold current names.
	 */
	String[] names;
	JButton[] buttons;
	/**
	 * Count of live entries in names and buttons. The add handler raises it by one and the delete
	 * handler lowers it by one before the buttons are rebuilt.
	 */
	int size;
	JLabel description1;
	JLabel description2;
	JTextField name;
	JTextField remname;
	JButton addName;
	JButton removeName;
	int buttonsize;
	int width;
	int height;
	
	public NamesPanel(Programma mainWindow) {
		String line = null;
		names = new String[100];
		try {
			// An empty file is created first, so the reader below opens it and size stays 0.
			boolean exists = new File(fileName).exists();
			if(!exists)
			{
				File file = new File(fileName);
				file.createNewFile();
			}
	        FileReader fileReader = new FileReader(fileName);
	        BufferedReader bufferedReader = new BufferedReader(fileReader);

			size = 0;
			int i = 0;
			// Each line, blank ones included, becomes one name, and size ends equal to the number
			// of lines read.
			while((line = bufferedReader.readLine()) != null) {
				size++;
                names[i] = line;
                System.out.println(line);
                i++;
            }   
            bufferedReader.close();         
            fileReader.close();
		} catch (FileNotFoundException ex) {
			System.out.println("Unable to open file '" + fileName + "'");                
			        
		} catch(IOException ex) {
			System.out.println("Error reading file '" + fileName + "'");                
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		width=screenSize.width;
		height=screenSize.height;
		setLayout(null);
		this.mainWindow = mainWindow;
		// Kept so the inner listeners and actionPerformed can hand this panel on to OptionPanel.
		nameP = this;
		buttonsize = 200;
		buttons = new JButton[names.length];
		for(int j = 0; j < size; j++)
		{
			buttons[j] = new JButton(names[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			// Spreads the 200-pixel square buttons across the screen width: with width 1920 and
			// size 3, the x positions are 100, 740 and 1380. When size is 0 the loop does not run,
			// so width/size is never evaluated.
			buttons[j].setBounds(((width/size)*j+100),height/2-buttonsize,buttonsize,buttonsize);
			add(buttons[j]);
		}
		
		description1 = new JLabel();
		name = new JTextField();
		addName = new JButton();
		
		description1.setText("Add name: ");
		description1.setBounds(10,height-300,100,20);
		name.setBounds(100,height-300,200,20);
		
		add(name);
		
		addName.setText("Submit");
		addName.setBounds(300,height-300,100,20);
		addName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String newName = name.getText();
				System.out.println(newName);
				BufferedWriter bw = null;
				FileWriter fw = null;
				try {
					
					// FileWriter without the append flag truncates the file, so every existing
					// name is written again before the new one.
					fw = new FileWriter(fileName);
					bw = new BufferedWriter(fw);					
					
					for(int i = 0; i < size; i++)
					{
						bw.write(names[i]);
						bw.newLine();
					}
					// No trailing newline is written, but readLine still returns this as the last
					// line, and the next add writes it back with one.
					bw.write(newName);
					// Reached only if all writes succeeded; an IOException skips the array and
					// size update.
					names[size] = newName;
					size++;
					 
					
				} catch (IOException e) {				 
					e.printStackTrace();				 
				} finally {				 
					try {
						
						if (bw != null)
							bw.close();
				 
						if (fw != null)
							fw.close();
				 
					} catch (IOException ex) {				 
						ex.printStackTrace();				 
					}				 
				}

				// Called after size has grown, which addButtons relies on.
				addButtons();
			}
		});
		add(addName);
		
		add(description1);
		
		description2 = new JLabel();
		remname = new JTextField();
		removeName = new JButton();
		
		description2.setText("Remove name: ");
		description2.setBounds(10,height-200,100,20);
		remname.setBounds(100,height-200,200,20);
		
		add(remname);
		
		removeName.setText("Delete");
		removeName.setBounds(300,height-200,100,20);
		removeName.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name2remove = remname.getText();
				// size+1 lies outside the valid indexes, so it marks that nothing matched.
				int skip = size+1;
				boolean removing = false;
				System.out.println(name2remove);
				for(int j = 0; j < size; j++)
				{
					if(names[j].equals(name2remove))
					{
						skip = j;
						size--;
						removing = true;
						// only the first match is removed, as the rewrite below skips one entry
						break;
					}
					
				}
				System.out.println(skip);
				BufferedWriter bw = null;
				FileWriter fw = null;
				// only rewrite the file when a matching name was found
				if(removing) {
					try {
						
						fw = new FileWriter(fileName);
						bw = new BufferedWriter(fw);					
						int reorganiseList = 0;
						// size was already lowered, so size+1 is the old count. For example, with
						// names A, B, C and B removed: skip is 1 and size is 2. A is written and
						// stays at index 0, index 1 sets the shift, and C is written and moved to
						// index 1.
						for(int i = 0; i < size+1; i++)
						{
							if(i != skip) {
								bw.write(names[i]);
								bw.newLine();
								names[i-reorganiseList] = names[i];
							}
							else
							{
								reorganiseList = 1;
							}
						}
						
						
					} catch (IOException e1) {				 
						e1.printStackTrace();				 
					} finally {				 
						try {
							
							if (bw != null)
								bw.close();
					 
							if (fw != null)
								fw.close();
					 
						} catch (IOException ex) {				 
							ex.printStackTrace();				 
						}				 
					}
					removeButtons();
				}
			}
		});
		add(description2);
		
		
		
		add(removeName);

		validate();
	}
	public void paintComponent(Graphics g)
	{
	    super.paintComponent(g);
	    // Drawn after the default painting, so the image covers the panel background while the
	    // child buttons are painted on top afterwards.
	    g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		for(int i = 0; i < size; i++)
		{
			// A button and its name share an index, so the clicked button supplies its own name.
			if(ae.getSource()==buttons[i]) {
				OptionPanel optionpanel = new OptionPanel(mainWindow,nameP,names[i]);
				mainWindow.switchPanel(optionpanel);
			}
		}
	}
	public void addButtons() {
		// size already counts the new name, so size-1 removes exactly the old buttons before all
		// buttons are recreated with positions from the new count.
		for(int j = 0; j < size-1; j++)
		{
			remove(buttons[j]);	
		}
		revalidate();
		repaint();
		for(int j = 0; j < size; j++)
		{
			
			buttons[j] = new JButton(names[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			buttons[j].setBounds(((width/size)*j+100),height/2-buttonsize,buttonsize,buttonsize);
			add(buttons[j]);
		}
	}
	public void removeButtons() {
		// size was already lowered, so size+1 old buttons are removed; if the last name was
		// deleted, size is 0 and nothing is rebuilt.
		for(int j = 0; j < size+1; j++)
		{
			remove(buttons[j]);	
		}
		revalidate();
		repaint();
		for(int j = 0; j < size; j++)
		{
			
			buttons[j] = new JButton(names[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			buttons[j].setBounds(((width/size)*j+100),height/2-buttonsize,buttonsize,buttonsize);
			add(buttons[j]);
		}
	}

}
