/*
 * Supplies the right-click menu for CircleWidget and ParticleWidget nodes of a GraphScene and
 * applies the chosen command. Building the menu from a command list makes each color command a
 * radio item and Delete a plain item, and every item reports back to this object's
 * actionPerformed. getPopupMenu stores the target widget and ticks the radio item for its current
 * color. actionPerformed then acts on that stored widget, so it depends on getPopupMenu having run
 * first. Two lookup methods translate between colors and commands.
 */
package org.obvavik.widgetfactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.biolag.particleprocessor.Particle;
import org.netbeans.api.visual.action.PopupMenuProvider;
import org.netbeans.api.visual.graph.GraphScene;
import org.netbeans.api.visual.widget.Widget;
import org.openide.util.ImageUtilities;

public final class WidgetPopUpMenuHandler implements PopupMenuProvider, ActionListener {

    private GraphScene masterScene;
    private Widget widget;
    private JPopupMenu menu;
    private Point point;

    /**
     * Item names, action commands and icon file names all use these constant names exactly as
     * spelled.
     */
    public enum WIDGET_COMMANDS {

        Delete,
        Fly,
        End,
        Seconday,
        Tertiary,
        Primary,
        Generating
    }

    public JPopupMenu getPopupMenu(Widget widget, Point point) {
        this.widget = widget;
        this.point = point;
        // select the radio item that matches the widget's current color
        WIDGET_COMMANDS command=null;
        if (widget instanceof CircleWidget){
         command=this.getcommandByColor(((CircleWidget) widget).getColor());
       
        }else if(widget instanceof ParticleWidget){
            command=this.getcommandByColor(((ParticleWidget) widget).getColor());
        }
        
        // command is null only when the widget is neither a CircleWidget nor a ParticleWidget,
        // because getcommandByColor always returns a value. In that case the menu opens with its
        // selection unchanged.
        if(command!=null){
        for(int i=0;i<this.menu.getComponentCount();i++){
              if(menu.getComponents()[i] instanceof JRadioButtonMenuItem){
               
               
                // Only radio items get a name in setupCommands, so the Delete item is excluded by
                // the instanceof check before getName is called.
                if(menu.getComponents()[i].getName().equals(command.toString())){
                    ((JRadioButtonMenuItem)menu.getComponents()[i]).setSelected(true);
                }else{
                  ((JRadioButtonMenuItem)menu.getComponents()[i]).setSelected(false);
                }
            }
        }
        }
        
        return menu;

    }

    public WIDGET_COMMANDS getcommandByColor(Color c){
        // Colors are matched by reference, so only the Color constants match. Any other color
        // falls through to Fly; for example, new Color(255,0,0) gives Fly, not End.
        if(c==Color.red){
            return WIDGET_COMMANDS.End;
        }else if(c==Color.green){
            return WIDGET_COMMANDS.Tertiary;
        }else if(c==Color.blue){
            return WIDGET_COMMANDS.Seconday;
        }else if(c==Color.cyan){
            return WIDGET_COMMANDS.Primary;
        }else if(c==Color.yellow){
            return WIDGET_COMMANDS.Generating;
        }else{
            return WIDGET_COMMANDS.Fly;
        }
        
    
    }
    /**
     * Reverse of getcommandByColor. Fly and any unlisted command, Delete included, give black, and
     * black maps back to Fly.
     */
    public Color getColorBycommand(WIDGET_COMMANDS c){
        if(c==WIDGET_COMMANDS.End){
           return Color.red;
        }else if(c==WIDGET_COMMANDS.Tertiary){
           return Color.green;
        }else if(c==WIDGET_COMMANDS.Seconday){
           return  Color.blue;
        }else if(c==WIDGET_COMMANDS.Primary){
          return Color.cyan;
        }else if(c==WIDGET_COMMANDS.Generating){
          return Color.yellow;
        }else{
          return Color.black;
        }
        
    
    }
    
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals(WIDGET_COMMANDS.Delete.toString())) {
            // Only String or Particle scene objects are removed, together with their edges. Any
            // other object leaves the scene unchanged.
            Object object = masterScene.findObject(widget);
            
            if(object instanceof String || object instanceof Particle){
            
                masterScene.removeNodeWithEdges(object);
            }
        
        }
        // every other command is a radio item that sets the widget's color
        if (!ae.getActionCommand().equals(WIDGET_COMMANDS.Delete.toString())) {
             // valueOf works because each item's action command is the enum constant's name. A
             // CircleWidget is marked fixed for every color choice. Any other widget must be a
             // ParticleWidget whose scene object is a Particle, or the casts throw
             // ClassCastException.
             if (widget instanceof CircleWidget){
                ((CircleWidget) widget).setIsfixed(true);
                ((CircleWidget) widget).setColor(this.getColorBycommand(WIDGET_COMMANDS.valueOf(ae.getActionCommand())));
             }else{
                ((ParticleWidget) widget).setColor(this.getColorBycommand(WIDGET_COMMANDS.valueOf(ae.getActionCommand())));
                Particle particle=(Particle) masterScene.findObject(widget);
                
                // This runs after setColor because isfixed() reads the new color. Choosing Primary
                // (cyan) fixes the particle, and any other color unfixes it.
                particle.setIsfixed(((ParticleWidget) widget ).isfixed());
            
            }

        }
        // Runs for Delete as well; the scene is then revalidated and validated so layout and
        // painting pick up the change.
        widget.repaint();
        masterScene.revalidate();
        masterScene.validate();

    }

    public WidgetPopUpMenuHandler(GraphScene masterScene, ArrayList<WIDGET_COMMANDS> commands) {
        this.masterScene = masterScene;
        menu = new JPopupMenu("WidgetPopUpMenuHandler");
        setupCommands(commands);
    }

/**
 * List order becomes menu order, with Delete last.
 */
public ArrayList<WIDGET_COMMANDS> buidlallcommands(){
     ArrayList<WIDGET_COMMANDS> commands=new ArrayList<WIDGET_COMMANDS>();
        commands.add(WIDGET_COMMANDS.Fly);
        commands.add(WIDGET_COMMANDS.End);
        commands.add(WIDGET_COMMANDS.Tertiary);
        commands.add(WIDGET_COMMANDS.Seconday);
        commands.add(WIDGET_COMMANDS.Primary);
        commands.add(WIDGET_COMMANDS.Generating);
//        Delete becomes a plain menu item rather than a radio item
        commands.add(WIDGET_COMMANDS.Delete);

 return commands;
    
}
    /**
     * The menu stays empty until setupCommands is called.
     */
    public WidgetPopUpMenuHandler(GraphScene masterScene) {
        this.masterScene = masterScene;
        menu = new JPopupMenu("WidgetPopUpMenuHandler");

    }

    public void setupCommands(ArrayList<WIDGET_COMMANDS> commands) {
        
        if (commands == null) {
//            if user dont give commands, then this is the deafult one
            commands=this.buidlallcommands();
        } 

        int size = commands.size();
        for (int i = 0; i < size; i++) {
            // Items are appended in list order, so a second call adds duplicates. Each icon loads
            // from the classpath as the command name plus .png.
            if (commands.get(i).toString().equals(WIDGET_COMMANDS.Delete.toString())) {
         
                    JMenuItem item = new JMenuItem(commands.get(i).toString(), new ImageIcon(ImageUtilities.loadImage("org/basmati/workspace/icons/" + commands.get(i).toString() + ".png")));
                    
                    item.setActionCommand(commands.get(i).toString());
                    item.addActionListener(this);
                    menu.add(item);

            } else {
               
                    JRadioButtonMenuItem item = new JRadioButtonMenuItem(commands.get(i).toString(), new ImageIcon(ImageUtilities.loadImage("org/basmati/workspace/icons/" + commands.get(i).toString() + ".png")));
                    item.setName(commands.get(i).toString());
                    item.setActionCommand(commands.get(i).toString());
                    item.addActionListener(this);
                    menu.add(item);
                
            }
        }




    }
}
