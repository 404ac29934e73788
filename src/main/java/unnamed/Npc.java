package unnamed;

import javax.microedition.lcdui.Graphics;

// People and things the hero uses (classes 27, 28, 52-55, 201). A hostage (27; a bomb too) runs its
// script (record field 15) when the hero touches it and presses FIRE, a door (28) when he stands in
// front of it and presses UP. 52-55 and 201 are hidden helpers of the level's script record: zones
// whose box starts their script when the hero enters it (see Boss).
public class Npc extends Actor {
    // record id of the owning script record (the record's f5)
    public int ownerId = -1;
    // the hero touches it
    public boolean near;

    public void reset() {
        super.reset();
        ownerId = findStateBlock(5);
    }

    public boolean update() {
        if (!super.update()) {
            return false;
        }
        Hero hero = MainCanvas.player;
        hero.getBounds(1, rectA);
        getBounds(1, rectB);
        rectB[0] -= 8;
        rectB[2] += 8;
        near = Physics.intersects(rectA, rectB);
        boolean door = LevelData.types[templateId] == 28;
        if (near && MainCanvas.screenId == 4 && WorldData.walkingCount == 0 && WorldData.animatingCount == 0
                && Input.isPressed(door ? 1 : 16384) && WorldData.start(findStateBlock(15)) && !door) {
            setFacing(hero.posX - posX);
        }
        return true;
    }

    // a mark over the head of the one the hero can talk to
    public void drawOverlay(Graphics g) {
        super.drawOverlay(g);
        if (near && MainCanvas.screenId == 4) {
            int x = (posX >> 8) - Camera.x;
            int y = (posY >> 8) - Camera.y - HEIGHT - 14;
            g.setColor(0xFFFF00);
            g.fillRect(x - 1, y, 3, 8);
            g.fillRect(x - 1, y + 10, 3, 3);
        }
    }
}
