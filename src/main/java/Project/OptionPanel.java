/*
 * Shows the categories stored line by line in Categories.txt as large orange buttons for the name
 * chosen on the previous panel, with fields to add or delete a category and a Back button. The
 * constructor starts a thread running a MyRunnable, loads the file into categories and size, and
 * builds the buttons. The add and delete handlers rewrite the whole file from the array and
 * rebuild the buttons through addButtons or removeButtons. Clicking a category opens a
 * ProgramPanel that receives that category, the selected name and the same MyRunnable. A category
 * equal to Music cannot be deleted.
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

public class OptionPanel extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private Programma mainVenster;	
	Image img = new ImageIcon(Programma.class.getResource("/background.PNG")).getImage();
	JPanel nameP;
	/**
	 * A relative path, resolved against the working directory; it is static, so every OptionPanel
	 * shares it.
	 */
	static String fileName = "Categories.txt"; 
	String[] categories;
	JButton[] buttons;
	int size;
	JButton backButton;
	JLabel text;
	int width;
	int height;
	int buttonsize;
	JLabel description1;
	JLabel description2;
	JTextField category;
	JTextField remcategory;
	JButton addCategory;
	JButton removeCategory;
	/**
	 * wifi runs connection, and that same connection object is handed to each ProgramPanel this
	 * panel opens.
	 */
	Thread wifi;
	MyRunnable connection;
	String nameSelected;

	public OptionPanel(Programma mainVenster,JPanel namePanel, String name) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		width=screenSize.width;
		height=screenSize.height;
		nameSelected = name;
		String line = null;
		nameP = namePanel;
		backButton = new JButton( "Back");
		backButton.addActionListener( this );
		backButton.setFont(new Font("Arial", Font.PLAIN, 20));
		// Placed on the top edge of the screen, with its left edge at the horizontal centre.
		backButton.setBounds(width/2,0,100,20);
		connection = new MyRunnable();
		wifi = new Thread(connection);
		// Started in the constructor, so each new OptionPanel starts a thread of its own.
		wifi.start();
		categories = new String[100];
		try {
			// A missing file is created empty, so the reader below can open it and size stays 0.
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
			// One category per line; size ends equal to the number of lines read, and the array
			// has room for 100.
			while((line = bufferedReader.readLine()) != null) {
				size++;
                categories[i] = line;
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
		
		
		buttonsize = 200;
		setLayout( null );
		this.mainVenster = mainVenster;
		// Overwrites the namePanel passed in, so from here on nameP refers to this OptionPanel,
		// and that is the panel ProgramPanel receives.
		nameP = this;
		buttons = new JButton[categories.length];
		for(int j = 0; j < size; j++)
		{
			buttons[j] = new JButton(categories[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			// Centres the buttons at equal intervals of width/(size+1). With width 1920 and size
			// 3, the centres are 480, 960 and 1440, which gives x values of 380, 860 and 1340
			// after subtracting half the button size. Using size+1 keeps the divisor above zero.
			buttons[j].setBounds(((width/(size+1))*(j+1)-buttonsize/2),height/2-buttonsize,buttonsize,buttonsize);
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			add(buttons[j]);
		}
		
		add(backButton);
		
		description1 = new JLabel();
		category = new JTextField();
		addCategory = new JButton();
		
		description1.setText("Add category: ");
		description1.setBounds(10,height-300,100,20);
		category.setBounds(100,height-300,200,20);
		
		add(category);
		
		addCategory.setText("Submit");
		addCategory.setBounds(300,height-300,100,20);
		addCategory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String newName = category.getText();
				System.out.println(newName);
				BufferedWriter bw = null;
				FileWriter fw = null;
				try {
					
					// Without the append flag the file is truncated, so every existing category is
					// written again before the new one.
					fw = new FileWriter(fileName);
					bw = new BufferedWriter(fw);					
					
					for(int i = 0; i < size; i++)
					{
						bw.write(categories[i]);
						bw.newLine();
					}
					// Written without a trailing newline; the next rewrite adds one before any
					// later entry.
					bw.write(newName);
					// Reached only if all writes succeeded.
					categories[size] = newName;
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

				// size has already grown by one here, and addButtons relies on that to know how
				// many old buttons to remove.
				addButtons();
			}
		});
		add(addCategory);
		
		add(description1);
		
		description2 = new JLabel();
		remcategory = new JTextField();
		removeCategory = new JButton();
		
		description2.setText("Remove name: ");
		description2.setBounds(10,height-200,100,20);
		remcategory.setBounds(100,height-200,200,20);
		
		add(remcategory);
		
		removeCategory.setText("Delete");
		removeCategory.setBounds(300,height-200,100,20);
		removeCategory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name2remove = remcategory.getText();
				// An index outside the rewrite range, standing for no match.
				int skip = size+1;
				boolean removing = false;
				System.out.println(name2remove);
				for(int j = 0; j < size; j++)
				{
					if(categories[j].equals(name2remove))
					{
						// When the match is Music, skip stays at no match, removing stays false
						// and the search continues. Any later match also equals Music, so the file
						// is left as it is.
						if(!categories[j].equals("Music")) {
							skip = j;
							size--;
							removing = true;
							// only the first match is removed, as the rewrite below skips one entry
							break;
						}
						else
						{
							skip = size+1;
							System.out.println("Category was music");
						}
						
					}
					
				}
				System.out.println(skip);
				BufferedWriter bw = null;
				FileWriter fw = null;
				if(removing) {
					try {
						
						fw = new FileWriter(fileName);
						bw = new BufferedWriter(fw);					
						int reorganiseList = 0;
						// Loops over the old count, writing every entry except skip and shifting
						// later entries down one slot. For example, with Pop, Rock, Jazz and Rock
						// removed, Pop and Jazz are written and Jazz moves to index 1.
						for(int i = 0; i < size+1; i++)
						{
							if(i != skip) {
								bw.write(categories[i]);
								bw.newLine();
								categories[i-reorganiseList] = categories[i];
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
					// Runs only when a category was actually removed.
					removeButtons();
				}
			}
		});
		
		add(description2);
		
		add(removeCategory);

		validate();
	}



	@Override
	public void paintComponent(Graphics g)
	{
	    super.paintComponent(g);
	    g.drawImage(img, 0, 0, getWidth(), getHeight(), this);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		for(int i = 0; i < size; i++)
		{
			if (ae.getSource()==buttons[i])
			{
				// buttons[i] and categories[i] share an index, so the clicked button supplies its
				// own category.
				ProgramPanel panel = new ProgramPanel(mainVenster,nameP,categories[i],nameSelected,connection);
				mainVenster.switchPanel(panel);
			}
		}
		if (ae.getSource()==backButton)
		{
			// Back uses the no-argument switchPanel and creates no panel here.
			mainVenster.switchPanel();
		}
		
	}
	


	public void addButtons() {
		// size already counts the new category, so the first size-1 buttons are the old ones; they
		// are removed, then all buttons are rebuilt with recomputed positions.
		for(int j = 0; j < size-1; j++)
		{
			remove(buttons[j]);	
		}
		revalidate();
		repaint();
		for(int j = 0; j < size; j++)
		{
			
			buttons[j] = new JButton(categories[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			buttons[j].setBounds(((width/(size+1))*(j+1)-buttonsize/2),height/2-buttonsize,buttonsize,buttonsize);
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			add(buttons[j]);
		}
	}
	public void removeButtons() {
		// size was lowered before this call, so size+1 old buttons are removed; when size reaches
		// 0 nothing is rebuilt.
		for(int j = 0; j < size+1; j++)
		{
			remove(buttons[j]);	
		}
		revalidate();
		repaint();
		for(int j = 0; j < size; j++)
		{
			
			buttons[j] = new JButton(categories[j]);
			buttons[j].setFont(new Font("Arial",Font.PLAIN,40));
			buttons[j].setBounds(((width/(size+1))*(j+1)-buttonsize/2),height/2-buttonsize,buttonsize,buttonsize);
			buttons[j].addActionListener(this);
			buttons[j].setBackground(Color.orange);
			add(buttons[j]);
		}
	}
	
	
	
}
