/*
 * Builds shared ComposableLambda objects once, keeps them in static fields and lets every reader
 * reuse the same instance instead of creating a new one. Each field passes a block from
 * HomeScreenLambda1, HomeScreenLambda2 or ComponentsLambda1 to composableLambdaInstance with an
 * integer group key and tracked = false. The only shared state is the set of holder objects. Each
 * holder builds all of its fields together the first time any one of them is read, and this code
 * only reads the fields and never writes them.
 */
package com.calnoro.personalbridge.ui

import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Cached composable lambdas for each screen file. Each holder is nested here so that its
 * class is named ComposableSingletons$<File>Kt.
 */
object ComposableSingletons {

	/**
	 * The five lambdas here use blocks from HomeScreenLambda1 and ComponentsLambda1, not from a
	 * holder of their own. Changing one of those INSTANCE objects therefore also changes what
	 * these fields run.
	 */
	object AboutScreenKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 1029428794,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE1
		)

		/**
		 * The key is passed as the group key each time the lambda is invoked in a composition. The
		 * composer uses it to tell this content's group apart from siblings at the same position.
		 */
		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = 134933657,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE2
		)

		/**
		 * With tracked = false the instance does not record the recompose scopes that call it, so
		 * a later change to its block would not trigger recomposition. That is harmless here only
		 * because each block is fixed when the holder initializes.
		 */
		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = -275893365,
			tracked = false,
			block = ComponentsLambda1.INSTANCE1
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = 1150635280,
			tracked = false,
			block = ComponentsLambda1.INSTANCE2
		)

		@JvmField
		val lambda_5 = composableLambdaInstance(
			key = -839378569,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE3
		)
	}

	/**
	 * The twenty lambdas here mix HomeScreenLambda1 and HomeScreenLambda2 blocks, and lambda_N
	 * does not follow the INSTANCE numbering. For example, lambda_3 wraps
	 * HomeScreenLambda1.INSTANCE21 and lambda_10 wraps HomeScreenLambda2.INSTANCE3, so check each
	 * pairing instead of inferring it.
	 */
	object HomeScreenKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = -325959620,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = 998495858,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = 1229623186,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE21
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = 664592325,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE22
		)

		@JvmField
		val lambda_5 = composableLambdaInstance(
			key = -599244608,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE23
		)

		@JvmField
		val lambda_6 = composableLambdaInstance(
			key = -595847120,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE8
		)

		@JvmField
		val lambda_7 = composableLambdaInstance(
			key = -865012498,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE9
		)

		@JvmField
		val lambda_8 = composableLambdaInstance(
			key = 90894826,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE24
		)

		@JvmField
		val lambda_9 = composableLambdaInstance(
			key = -43687863,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE25
		)

		@JvmField
		val lambda_10 = composableLambdaInstance(
			key = -17080975,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE3
		)

		@JvmField
		val lambda_11 = composableLambdaInstance(
			key = -286246353,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE4
		)

		@JvmField
		val lambda_12 = composableLambdaInstance(
			key = 669660971,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE15
		)

		@JvmField
		val lambda_13 = composableLambdaInstance(
			key = 535078282,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE16
		)

		@JvmField
		val lambda_14 = composableLambdaInstance(
			key = 452588596,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE5
		)

		@JvmField
		val lambda_15 = composableLambdaInstance(
			key = -1261210749,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE6
		)

		@JvmField
		val lambda_16 = composableLambdaInstance(
			key = 479964382,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE17
		)

		@JvmField
		val lambda_17 = composableLambdaInstance(
			key = 1468647099,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE18
		)

		@JvmField
		val lambda_18 = composableLambdaInstance(
			key = 1803196551,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE19
		)

		@JvmField
		val lambda_19 = composableLambdaInstance(
			key = -1555452124,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE20
		)

		@JvmField
		val lambda_20 = composableLambdaInstance(
			key = 1527475442,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE7
		)
	}

	/**
	 * Holds a single lambda, which wraps the unnumbered ComponentsLambda1.INSTANCE.
	 */
	object ComponentsKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 1507947222,
			tracked = false,
			block = ComponentsLambda1.INSTANCE
		)
	}

	/**
	 * The four lambdas wrap ComponentsLambda1.INSTANCE3 through INSTANCE6 in order, so here
	 * lambda_N maps to INSTANCE(N+2): lambda_1 gets INSTANCE3 and lambda_4 gets INSTANCE6.
	 */
	object DocScanScreenKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 319672289,
			tracked = false,
			block = ComponentsLambda1.INSTANCE3
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = -91876690,
			tracked = false,
			block = ComponentsLambda1.INSTANCE4
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = 581695123,
			tracked = false,
			block = ComponentsLambda1.INSTANCE5
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = 13551626,
			tracked = false,
			block = ComponentsLambda1.INSTANCE6
		)
	}

	/**
	 * This is the largest holder, with 21 lambdas. Reading any one of them, even lambda_21 alone,
	 * builds all 21 instances, because JVM class initialization runs every field initializer of
	 * the object at once.
	 */
	object ExtendedScreensKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 191853931,
			tracked = false,
			block = ComponentsLambda1.INSTANCE7
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = -91489649,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE6
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = -757645548,
			tracked = false,
			block = ComponentsLambda1.INSTANCE18
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = -40428764,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE7
		)

		@JvmField
		val lambda_5 = composableLambdaInstance(
			key = -154069731,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE8
		)

		@JvmField
		val lambda_6 = composableLambdaInstance(
			key = 2038764338,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE9
		)

		@JvmField
		val lambda_7 = composableLambdaInstance(
			key = -771014628,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE10
		)

		@JvmField
		val lambda_8 = composableLambdaInstance(
			key = 1220778217,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE11
		)

		@JvmField
		val lambda_9 = composableLambdaInstance(
			key = -1977202668,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE12
		)

		/**
		 * After lambda_9 the HomeScreenLambda1 numbers drop back to INSTANCE4 and INSTANCE5. From
		 * lambda_12 to lambda_21 the ComponentsLambda1 run resumes at INSTANCE8 and goes through
		 * INSTANCE17, while lambda_3 takes INSTANCE18.
		 */
		@JvmField
		val lambda_10 = composableLambdaInstance(
			key = -1038488245,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE4
		)

		@JvmField
		val lambda_11 = composableLambdaInstance(
			key = 452080460,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE5
		)

		@JvmField
		val lambda_12 = composableLambdaInstance(
			key = -98996970,
			tracked = false,
			block = ComponentsLambda1.INSTANCE8
		)

		@JvmField
		val lambda_13 = composableLambdaInstance(
			key = 859041140,
			tracked = false,
			block = ComponentsLambda1.INSTANCE9
		)

		@JvmField
		val lambda_14 = composableLambdaInstance(
			key = -1516790288,
			tracked = false,
			block = ComponentsLambda1.INSTANCE10
		)

		@JvmField
		val lambda_15 = composableLambdaInstance(
			key = 398659097,
			tracked = false,
			block = ComponentsLambda1.INSTANCE11
		)

		@JvmField
		val lambda_16 = composableLambdaInstance(
			key = 1583209705,
			tracked = false,
			block = ComponentsLambda1.INSTANCE12
		)

		@JvmField
		val lambda_17 = composableLambdaInstance(
			key = 546577150,
			tracked = false,
			block = ComponentsLambda1.INSTANCE13
		)

		@JvmField
		val lambda_18 = composableLambdaInstance(
			key = 1541864791,
			tracked = false,
			block = ComponentsLambda1.INSTANCE14
		)

		@JvmField
		val lambda_19 = composableLambdaInstance(
			key = 1791966070,
			tracked = false,
			block = ComponentsLambda1.INSTANCE15
		)

		@JvmField
		val lambda_20 = composableLambdaInstance(
			key = -930488778,
			tracked = false,
			block = ComponentsLambda1.INSTANCE16
		)

		@JvmField
		val lambda_21 = composableLambdaInstance(
			key = 920651010,
			tracked = false,
			block = ComponentsLambda1.INSTANCE17
		)
	}

	/**
	 * The fifteen lambdas here draw on all three block holders. Eleven come from
	 * ComponentsLambda1, INSTANCE19 through INSTANCE29 but not in order. The other four are
	 * HomeScreenLambda1.INSTANCE13 and INSTANCE14 and HomeScreenLambda2.INSTANCE1 and INSTANCE2.
	 */
	object FindScreensKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 58883495,
			tracked = false,
			block = ComponentsLambda1.INSTANCE19
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = -767548079,
			tracked = false,
			block = ComponentsLambda1.INSTANCE26
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = -1975448904,
			tracked = false,
			block = ComponentsLambda1.INSTANCE27
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = -106691409,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE13
		)

		@JvmField
		val lambda_5 = composableLambdaInstance(
			key = -1418064272,
			tracked = false,
			block = ComponentsLambda1.INSTANCE28
		)

		@JvmField
		val lambda_6 = composableLambdaInstance(
			key = 1185990460,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE14
		)

		@JvmField
		val lambda_7 = composableLambdaInstance(
			key = -864471332,
			tracked = false,
			block = ComponentsLambda1.INSTANCE29
		)

		@JvmField
		val lambda_8 = composableLambdaInstance(
			key = -1500833133,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE1
		)

		@JvmField
		val lambda_9 = composableLambdaInstance(
			key = 1201119927,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE2
		)

		@JvmField
		val lambda_10 = composableLambdaInstance(
			key = -567382317,
			tracked = false,
			block = ComponentsLambda1.INSTANCE20
		)

		@JvmField
		val lambda_11 = composableLambdaInstance(
			key = 39719152,
			tracked = false,
			block = ComponentsLambda1.INSTANCE21
		)

		@JvmField
		val lambda_12 = composableLambdaInstance(
			key = 49343578,
			tracked = false,
			block = ComponentsLambda1.INSTANCE22
		)

		@JvmField
		val lambda_13 = composableLambdaInstance(
			key = 1605341589,
			tracked = false,
			block = ComponentsLambda1.INSTANCE23
		)

		@JvmField
		val lambda_14 = composableLambdaInstance(
			key = 1791907054,
			tracked = false,
			block = ComponentsLambda1.INSTANCE24
		)

		@JvmField
		val lambda_15 = composableLambdaInstance(
			key = 1418441864,
			tracked = false,
			block = ComponentsLambda1.INSTANCE25
		)
	}

	/**
	 * The three lambdas wrap HomeScreenLambda2.INSTANCE10 to INSTANCE12 in order.
	 */
	object HotspotScreenKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = -1705674976,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE10
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = -335327197,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE11
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = 1699022184,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE12
		)
	}

	/**
	 * The six lambdas mix HomeScreenLambda2 INSTANCE13 to 15 with HomeScreenLambda1 INSTANCE26 to
	 * 28. Each holder initializes on its own, so reading a field here builds only these six
	 * instances and no other holder's.
	 */
	object MainActivityKt {
		@JvmField
		val lambda_1 = composableLambdaInstance(
			key = 198848433,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE13
		)

		@JvmField
		val lambda_2 = composableLambdaInstance(
			key = -1419134353,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE14
		)

		@JvmField
		val lambda_3 = composableLambdaInstance(
			key = -1413457718,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE26
		)

		@JvmField
		val lambda_4 = composableLambdaInstance(
			key = -74965463,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE27
		)

		@JvmField
		val lambda_5 = composableLambdaInstance(
			key = 301570581,
			tracked = false,
			block = HomeScreenLambda2.INSTANCE15
		)

		@JvmField
		val lambda_6 = composableLambdaInstance(
			key = 679442242,
			tracked = false,
			block = HomeScreenLambda1.INSTANCE28
		)
	}
}
