/*
 * Starts the program: main sizes a JFrame to the whole screen and sets a Programma as its content
 * pane. A Programma holds one active panel at a time in a horizontal BoxLayout and starts with a
 * NamesPanel. Other panels call switchPanel to swap in their successor.
 */
package Project;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Programma extends JPanel {
	
	private static final long serialVersionUID = 1L;
			
	/**
	 * These are set from the screen size in main before the window is sized to them.
	 */
	static int screenWidth;
	static int screenHeight;

    public static JFrame window; 
		
	private JPanel activePanel;

	
    public static void main(String args[]){
    	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        window = new JFrame( "Program" );
        window.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        
        screenWidth = screenSize.width;
        screenHeight= screenSize.height;
          
        window.setSize(screenWidth, screenHeight);
        window.setLocation(0,0);
        
        Programma mainPanel = new Programma();
        window.setContentPane(mainPanel);
        window.setVisible(true);
    } 
   
    public Programma(){
    	
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS)); 
    
        activePanel = new NamesPanel(this);
  
        add( activePanel );
        validate();
    }

    /**
     * The old panel is removed before the new one is added, so only one is laid out; validate and
     * repaint then redo the layout and clear the old drawing.
     */
    public void switchPanel(JPanel toActivate)
    {   
    	remove(activePanel);    	
    	activePanel = toActivate;
    	add( activePanel );
    	validate();
    	repaint();
    }
    
    public void switchPanel()
    {
    	// Always builds a new NamesPanel rather than reusing an earlier one.
    	switchPanel(new NamesPanel(this));   
    }  
}
