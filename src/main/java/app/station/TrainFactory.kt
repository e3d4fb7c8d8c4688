/*
 * Assembles trains from the preloaded sprite tree and armature factories. Each train starts with a
 * steam locomotive driven by a seated engineer. It is followed either by a random run of goods
 * vans or by three semi carriages. The man factory supplies the engineer, and the sprite tree
 * supplies each vehicle's display object. The landscape view is passed to every vehicle.
 * createRandomTrain currently always returns a goods train.
 */
package app.station

import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.gl.sprite.SpriteTree
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.util.RandomUtils
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.man.ClassicManFactory
import yo.lib.gl.town.man.Man
import yo.lib.gl.town.man.NewMan
import yo.lib.gl.town.train.GoodsVanKt.getCOLORS_NTV
import yo.lib.gl.town.train.GoodsVan
import yo.lib.gl.town.train.SemiCarriage
import yo.lib.gl.town.train.SteamerLocomotive
import yo.lib.gl.town.train.Train

class TrainFactory(private val landscapeView: LandscapeView, private val spriteTree: SpriteTree, private val armatureFactoryCollection: ArmatureFactoryCollection, private val manFactory: ClassicManFactory) {

    /**
     * The locomotive body comes from the spriteTree parameter, not the field. The skeleton's
     * "SteamerEngine" armature is passed to the locomotive together with the engineer.
     */
    fun createSteamerLocomotive(spriteTree: SpriteTree): SteamerLocomotive {
        val factory = armatureFactoryCollection.getFactory("train_collection_skeleton")
        factory.includePivot = true
        val armature = factory.buildArmature("SteamerEngine")



        val man = createEngineer()
        return SteamerLocomotive(landscapeView, spriteTree.buildDisplayObject("Steamer2") as DisplayObjectContainer, armature, man)
    }

    /**
     * The engineer is seated, has no random height and faces left, and is held stopped on
     * "drinkUp". The !! operators throw if the man has no body, current armature or animation.
     */
    private fun createEngineer(): Man {
        val man = manFactory.createMan("new_man")
        man.name = "engineer"
        man.requireSit = true
        man.randomHeight = false
        man.role = NewMan.TRAIN_ENGINEER
        man.setDirection(Man.DIRECTION_LEFT)
        man.randomise()
        man.body!!.selectArmature("Sit")
        val armature = man.body!!.currentArmature!!
        val animation = armature.animation!!
        animation.gotoAndStop("drinkUp")

        return man
    }

    private fun createGoodsVan(): GoodsVan {
        return GoodsVan(spriteTree, landscapeView, spriteTree.buildDisplayObject("GoodsVan") as DisplayObjectContainer)
    }

    private fun createSemiCarriage(showDoorways: Boolean): SemiCarriage {
        val carriage = SemiCarriage(spriteTree, landscapeView, spriteTree.buildDisplayObject("SemiCarriage") as DisplayObjectContainer)
        carriage.showDoorways = showDoorways
        return carriage
    }

    fun createRandomTrain(): Train {
        return createGoodsTrain()
    }

    fun createGoodsTrain(): Train {
        val train = Train(landscapeView, "goods")
        train.attachVan(createSteamerLocomotive(spriteTree))

        // Number of van groups: 2 or 3, then one more half the time. This gives 2 groups (25%), 3
        // (50%) or 4 (25%).
        var vanCount = if (Math.random() < 0.5) 3 else 2
        if (Math.random() < 0.5) {
            vanCount++
        }

        // The pools are rebuilt for each train, so "barrels", "milk" and "well" are each available
        // for the whole train or absent from it.
        val vanTypes = mutableListOf("container", "wood", "tank", "ntv")
        if (Math.random() < 0.4) {
            vanTypes.add("barrels")
        }

        val openContainerLoads = mutableListOf("empty", "coal", "sand")

        val tankTypes = mutableListOf("empty", "oil")
        if (Math.random() < 0.2) {
            tankTypes.add("milk")
        }
        if (Math.random() < 0.2) {
            tankTypes.add("well")
        }



        for (i in 0 until vanCount) {
            var repeatCount: Int
            val type = RandomUtils.randomElement(vanTypes)
            check(type != null)
            // Each group repeats its type once or twice, plus one more with a 10% chance. A group
            // therefore has 1 to 3 vans, and a train has 2 to 12 goods vans.
            repeatCount = if (Math.random() < 0.4) 2 else 1
            repeatCount = if (Math.random() < 0.1) repeatCount + 1 else repeatCount

            // An "ntv" group picks its colour once, so all of its vans match. Container loads and
            // tank types are drawn again for every van.
            var randomYoColor = -1
            if (type == "ntv") {
                randomYoColor = RandomUtils.randomElement<Int>(getCOLORS_NTV())!!.toInt()
            }

            for (j in 0 until repeatCount) {
                val van = createGoodsVan()
                van.type = type
                if (van.type == "container") {
                    van.openContainerLoad = RandomUtils.randomElement<String>(openContainerLoads)
                } else if (van.type == "tank") {
                    van.tankType = RandomUtils.randomElement<String>(tankTypes)
                } else if (van.type == "ntv") {
                    van.primaryColor = randomYoColor
                }
                // randomise runs after the type-specific fields have been set.
                van.randomise()
                train.attachVan(van)
            }

        }
        return train
    }

    /**
     * Fixed layout: the locomotive plus three semi carriages, all with doorways hidden.
     */
    fun createPassengerTrain(): Train {
        val train = Train(landscapeView, "passenger")
        train.attachVan(createSteamerLocomotive(spriteTree))
        val semiCarriage1 = createSemiCarriage(false)
        semiCarriage1.randomise()
        train.attachVan(semiCarriage1)
        val semiCarriage2 = createSemiCarriage(false)
        semiCarriage2.randomise()
        train.attachVan(semiCarriage2)
        val semiCarriage3 = createSemiCarriage(false)
        semiCarriage3.randomise()
        train.attachVan(semiCarriage3)
        return train
    }
}
