/*
 * Turns a building's pixel position into map cell coordinates by dividing by the tile size, stores
 * them in GameCanvas's shared selected cell, then switches the canvas to state 1.
 */
package unnamed;

// 将对象坐标换算为格子坐标并切换画布状态
final class PlayerPositionSync implements Action2 {
    // 游戏画布
    private GameCanvas canvas;
    // 坐标来源对象
    private final Building player;
    
    PlayerPositionSync(GameCanvas canvas, Building player) {
        // 绑定画布和对象
        this.canvas = canvas;
        this.player = player;
    }
    
    public final void execute() {
        // 转换为网格坐标
        GameCanvas.selectedCell.x = this.player.x / MapData.tileSize;
        GameCanvas.selectedCell.y = this.player.y / MapData.tileSize;
        
        // The cell is written first, so it already holds the new value when setState runs.
        GameCanvas.setState(this.canvas, (byte)1, GameCanvas.stateArgument);
    }
}
